package com.tz.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.tz.sdk.stubs.BackendStub;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferJobsTest {

	static final String REFUSED = "ST-never-issued";

	@BeforeClass
	public static void startBackend() throws Exception {
		BackendStub.start();
	}

	static JSONObject run(AsyncTask<String, String, String> task, String... params) throws Exception {
		return new JSONObject(task.execute(params).get());
	}

	static void assertEcho(JSONObject answer, String method, String path) throws Exception {
		assertEquals(method, answer.getString("method"));
		assertEquals(path, answer.getString("path"));
	}

	static void assertTicketed(JSONObject answer) throws Exception {
		assertTrue(answer.getString("query").startsWith("ticket=ST-"));
	}

	/** The refused ticket was replaced by a new one, which the retry carried and the answer hands back. */
	static void assertRefreshed(JSONObject answer) throws Exception {
		assertTrue(answer.getString("token").startsWith("ST-"));
		assertEquals("ticket=" + answer.getString("token"), answer.getString("query"));
	}

	static JSONObject body(JSONObject answer) throws Exception {
		return new JSONObject(answer.getString("body"));
	}

	@Test
	public void acceptOfferRetriesWithNewTicket() throws Exception {
		JSONObject answer = run(new TZAcceptOffer(), REFUSED, "o1", "Gate", "n1", "demo", "secret");
		assertEcho(answer, "PUT", "/roads-tafe/offer/accept");
		assertRefreshed(answer);
		assertEquals("{\"offerId\":\"o1\",\"nodeName\":\"Gate\",\"nodeId\":\"n1\"}", answer.getString("body"));
	}

	@Test
	public void redeemOfferRetriesWithNewTicket() throws Exception {
		JSONObject answer = run(new TZRedeemedOffer(), REFUSED, "o1", "n1", "Gate", "demo", "secret");
		assertEcho(answer, "PUT", "/roads-tafe/offer/redeem");
		assertRefreshed(answer);
		assertEquals("n1", body(answer).getString("nodeId"));
		assertEquals("Gate", body(answer).getString("nodeName"));
	}

	@Test
	public void resetOfferRetriesButAddsNoToken() throws Exception {
		JSONObject answer = run(new TZResetOffer(), REFUSED, "o1", "n1", "Gate", "demo", "secret");
		assertEcho(answer, "PUT", "/roads-tafe/offer/reset");
		assertTicketed(answer);
		assertFalse(answer.has("token"));
		assertEquals("o1", body(answer).getString("offerId"));
	}

	@Test
	public void offerStatusRetriesWithNewTicket() throws Exception {
		JSONObject answer = run(new TZOfferStatus(), REFUSED, "o1", "demo", "secret");
		assertEcho(answer, "GET", "/roads-tafe/offer/redeem/o1");
		assertRefreshed(answer);
	}

	@Test
	public void offerListRetriesWithNewTicket() throws Exception {
		JSONObject answer = run(new TZOfferList(), REFUSED, "listall", "demo", "secret");
		assertEcho(answer, "GET", "/roads-tafe/offer/listall");
		assertRefreshed(answer);
	}

	@Test
	public void offerFavStatusRetriesWithNewTicket() throws Exception {
		JSONObject answer = run(new TZGetOfferFavStatus(), REFUSED, "o1", "demo", "secret");
		assertEcho(answer, "GET", "/roads-tafe/offer/o1/favorite");
		assertRefreshed(answer);
	}

	@Test
	public void offersGoPublicWithoutTicketAndRetryWithNewTicket() throws Exception {
		String request = "{\"nodeIds\":[\"n1\"]}";
		JSONObject open = run(new TZGetOffers(), "", request, "demo", "secret");
		assertEcho(open, "POST", "/roads-aafe/offer/availability");
		assertFalse(open.has("token"));
		JSONObject answer = run(new TZGetOffers(), REFUSED, request, "demo", "secret");
		assertEcho(answer, "POST", "/roads-tafe/offer/availability");
		assertRefreshed(answer);
		assertEquals(request, answer.getString("body"));
	}

	@Test
	public void marketOffersGoPublicWithoutTicketAndRetryWithNewTicket() throws Exception {
		String request = "{\"marketId\":\"m1\"}";
		JSONObject open = run(new TZGetMarketOffers(), "", request, "demo", "secret");
		assertEcho(open, "POST", "/roads-aafe/offer/availability/market");
		assertEquals(request, open.getString("body"));
		JSONObject answer = run(new TZGetMarketOffers(), REFUSED, request, "demo", "secret");
		assertEcho(answer, "POST", "/roads-tafe/offer/availability/market");
		assertRefreshed(answer);
	}

	@Test
	public void offerValidateLogsInFirst() throws Exception {
		JSONObject answer = run(new TZOfferValidate(), "demo", "secret", "o1");
		assertEcho(answer, "GET", "/roads-tafe//offer/redeem/validate/o1");
		assertTicketed(answer);
	}

	@Test
	public void offerDetailLogsInWithCallersAccount() throws Exception {
		JSONObject answer = run(new TZGetOfferDetail(), "demo", "secret");
		assertEcho(answer, "GET", "/roads-tafe//offer/detail/539fb7d584aedb062269598");
		assertTicketed(answer);
		assertNull(new TZGetOfferDetail().execute("demo", "").get());
	}

	@Test
	public void proximityAlertPostsEnterWithTicket() throws Exception {
		JSONObject answer = run(new TZGetProximityAlert(), "demo", "secret");
		assertEcho(answer, "POST", "/roads-tafe//offer/availability");
		assertTrue(answer.getString("query").matches("ticket=ST-\\d+&action=enter"));
		assertEquals("{\"nodeIds\":[\"gen.beacon.1085277859.1400639884\"]}", answer.getString("body"));
		assertNull(new TZGetProximityAlert().execute("demo", "").get());
	}
}
