package com.tz.sdk.core;

import static com.tz.sdk.core.OfferJobsTest.REFUSED;
import static com.tz.sdk.core.OfferJobsTest.assertEcho;
import static com.tz.sdk.core.OfferJobsTest.assertRefreshed;
import static com.tz.sdk.core.OfferJobsTest.assertTicketed;
import static com.tz.sdk.core.OfferJobsTest.body;
import static com.tz.sdk.core.OfferJobsTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tz.sdk.stubs.BackendStub;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketShoppingJobsTest {

	static final String LIST = "/roads-tafe//retail/shoppinglist/52b30b49ce1d482dbc543af2";

	@BeforeClass
	public static void startBackend() throws Exception {
		BackendStub.start();
	}

	@Test
	public void allMarketsGoPublicWithoutTicketAndRetryWithNewTicket() throws Exception {
		JSONObject open = run(new TZGetAllMarkets(), "", "demo", "secret");
		assertEcho(open, "GET", "/roads-aafe/markets/all");
		assertFalse(open.has("token"));
		JSONObject answer = run(new TZGetAllMarkets(), REFUSED, "demo", "secret");
		assertEcho(answer, "GET", "/roads-tafe/markets/all");
		assertRefreshed(answer);
	}

	@Test
	public void attributesGoPublicWithoutTicketAndRetryWithNewTicket() throws Exception {
		assertEcho(run(new TZGetAttributes(), "", "demo", "secret"), "GET", "/roads-aafe/node/nodelist/ranked");
		JSONObject answer = run(new TZGetAttributes(), REFUSED, "demo", "secret");
		assertEcho(answer, "GET", "/roads-tafe/node/nodelist/ranked");
		assertRefreshed(answer);
	}

	@Test
	public void categoriesGoPublicWithoutTicketAndRetryWithNewTicket() throws Exception {
		assertEcho(run(new TZCategoty(), "", "demo", "secret"), "GET", "/roads-aafe/node/attributes/supported/ROOT");
		JSONObject answer = run(new TZCategoty(), REFUSED, "demo", "secret");
		assertEcho(answer, "GET", "/roads-tafe/node/attributes/supported/ROOT");
		assertRefreshed(answer);
	}

	@Test
	public void userImageReadsWithTicketAndHandsBackRefusal() throws Exception {
		String ticket = new TZGetToken().getToken("demo", "secret");
		JSONObject answer = run(new TZGetUserImage(), ticket);
		assertEcho(answer, "GET", "/roads-tafe/user/imageIG");
		assertEquals("ticket=" + ticket, answer.getString("query"));
		JSONObject refused = run(new TZGetUserImage(), REFUSED);
		assertFalse(refused.getBoolean("status"));
		assertFalse(refused.has("method"));
	}

	@Test
	public void uploadUserImageRetriesWithNewTicket() throws Exception {
		JSONObject answer = run(new TZUplaodUserImage(), REFUSED, "aGVsbG8=", "demo", "secret");
		assertEcho(answer, "POST", "/roads-tafe/user/imageIG");
		assertRefreshed(answer);
		assertEquals("{\"data\":\"aGVsbG8=\"}", answer.getString("body"));
	}

	@Test
	public void shoppingListLogsInWithCallersAccount() throws Exception {
		JSONObject answer = run(new TZGetShoppingList(), "demo", "secret");
		assertNull(new TZGetShoppingList().execute("demo", "").get());
		assertEcho(answer, "GET", "/roads-tafe/retail/shoppinglist/all");
		assertTicketed(answer);
	}

	@Test
	public void shoppingDetailLogsInWithCallersAccount() throws Exception {
		JSONObject answer = run(new TZGetShoppingDetail(), "demo", "secret");
		assertNull(new TZGetShoppingDetail().execute("demo", "").get());
		assertEcho(answer, "GET", LIST);
		assertTicketed(answer);
	}

	@Test
	public void addItemPutsListId() throws Exception {
		JSONObject answer = run(new TZAddItemInShoppingList(), "demo", "secret");
		assertNull(new TZAddItemInShoppingList().execute("demo", "").get());
		assertEcho(answer, "PUT", LIST);
		assertTicketed(answer);
		assertEquals("{\"listid\":\"539fb7d584aedb0622695958\"}", answer.getString("body"));
	}

	@Test
	public void modifyItemPutsListAndItemIds() throws Exception {
		JSONObject answer = run(new TZModifyItemInShoppingList(), "demo", "secret");
		assertNull(new TZModifyItemInShoppingList().execute("demo", "").get());
		assertEcho(answer, "PUT", LIST);
		assertTicketed(answer);
		assertEquals("{\"listid\":\"539fb7d584aedb0622695958\",\"itemid\":\"539fb7d584aedb0622695958\"}", answer.getString("body"));
	}

	@Test
	public void deleteItemPutsListAndItemIds() throws Exception {
		JSONObject answer = run(new TZDeleteItemInShoppingList(), "demo", "secret");
		assertNull(new TZDeleteItemInShoppingList().execute("demo", "").get());
		assertEcho(answer, "PUT", LIST);
		assertTicketed(answer);
		assertEquals("{\"listid\":\"539fb7d584aedb0622695958\",\"itemid\":\"539fb7d584aedb0622695958\"}", answer.getString("body"));
	}

	@Test
	public void circularAdvertsPostsJsonAndReturnsAnswer() throws Exception {
		JSONObject answer = run(new TZCircularAdverts(), "demo", "secret");
		assertNull(new TZCircularAdverts().execute("demo", "").get());
		assertEcho(answer, "POST", "/roads-tafe//roads-retail/circular/list");
		assertTicketed(answer);
		assertTrue(body(answer).isNull("id"));
	}
}
