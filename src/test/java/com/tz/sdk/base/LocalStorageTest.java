package com.tz.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void nodeTableSavesListsUpdatesAndDeletes() {
		TZSQLiteDataBaseHelper helper = new TZSQLiteDataBaseHelper(ctx, "ignored");
		TZSQLiteDataBaseHelper.createNodeInfoTable(helper.getWritableDatabase());
		TZSQLiteDataBaseHelper.saveNodeInfoTable(helper.getWritableDatabase(), "n1", "gate");
		TZSQLiteDataBaseHelper.saveNodeInfoTable(helper.getWritableDatabase(), "n2", "hall");
		List<ClsNode> nodes = helper.getNodeList(helper.getWritableDatabase());
		assertEquals(2, nodes.size());
		assertEquals("n1", nodes.get(0).getNodeid());
		assertEquals("[gate, hall]", nodes.toString());

		TZSQLiteDataBaseHelper.updateNodeInfoTable(helper.getWritableDatabase(), " n2 ", "lobby");
		assertEquals("[gate, lobby]", helper.getNodeList(helper.getWritableDatabase()).toString());

		TZSQLiteDataBaseHelper.deleteUserList(helper.getWritableDatabase(), "any");
		assertTrue(helper.getNodeList(helper.getWritableDatabase()).isEmpty());
	}

	@Test
	public void urlPreferencesKeepPairAndIgnoreEmptyUrl() {
		TZSharePreferences.setUrlPreferences(ctx, "http://cas", "http://fes");
		assertEquals("http://cas!http://fes", TZSharePreferences.getUrlPreferences(ctx));
		TZSharePreferences.setUrlPreferences(ctx, "", "http://other");
		assertEquals("http://cas!http://fes", TZSharePreferences.getUrlPreferences(ctx));
	}

	@Test
	public void logsAppendReadAndDelete() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TZShareLogs.deleteLogs();
		TZShareLogs.errorLogs("E42", "offer failed");
		TZShareLogs.requestLogs("R7", "GET /offer");
		String[] lines = TZShareLogs.readsErrorLogs().split("\n");
		assertEquals(2, lines.length);
		assertTrue(lines[0].endsWith("-E42-offer failed"));
		assertTrue(lines[1].endsWith("-GET /offer"));
		TZShareLogs.deleteLogs();
		assertEquals("", TZShareLogs.readsErrorLogs());
	}
}
