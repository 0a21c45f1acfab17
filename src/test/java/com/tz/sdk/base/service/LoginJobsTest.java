package com.tz.sdk.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tz.sdk.base.TZUtils;
import com.tz.sdk.core.TZGetToken;
import com.tz.sdk.stubs.BackendStub;

import java.net.URI;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		BackendStub.start();
	}

	@Test
	public void getTokenReturnsServiceTicketOrNullForBlankPassword() {
		TZGetToken getToken = new TZGetToken();
		assertTrue(getToken.getToken(" demo ", "secret").startsWith("ST-"));
		assertNull(getToken.getToken("demo", "  "));
	}

	@Test
	public void roadsFECasAsyncAnswersStatusAndToken() throws Exception {
		JSONObject ok = new JSONObject(new RoadsFECasAsync().execute("demo", "secret").get());
		assertTrue(ok.getBoolean("status"));
		assertTrue(ok.getString("token").startsWith("ST-"));
		assertEquals("{\"status\":false}", new RoadsFECasAsync().execute("demo", "").get());
	}

	@Test
	public void ticketAddressCarriesNoCredentials() throws Exception {
		TZUtils utls = new TZUtils();
		CasServices.Provider provider = new CasServices.Provider(new URI(utls.CASserverurl), new URI(utls.FEServerurl));
		assertEquals(utls.CASserverurl, new ManualResetCacheRestTemplateCasClient().fetchGetTicketURI(provider, new LoginToken("demo", "secret")).toString());
	}

	@Test
	public void cachedTicketServedPerLoginUntilReset() throws Exception {
		TZUtils utls = new TZUtils();
		CasServices.Service service = new CasServices.Provider(new URI(utls.CASserverurl),
				new URI(utls.FEServerurl), utls.GetUserExist).get(utls.GetUserExist);
		ManualResetCacheRestTemplateCasClient client = new ManualResetCacheRestTemplateCasClient();
		String first = client.fetchTicket(service, new LoginToken("demo", "secret"));
		assertEquals(first, client.fetchTicket(service, new LoginToken("demo", "secret")));
		assertNotEquals(first, client.fetchTicket(service, new LoginToken("secret", "demo")));
		client.reset();
		assertNotEquals(first, client.fetchTicket(service, new LoginToken("demo", "secret")));
	}
}
