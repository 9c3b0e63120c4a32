package cn.jiguang.commons.arp;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilsTest {
  @Test
  public void configEncodingRoundTripsAndRejectsOtherInput() {
    String encrypted = MiscUtils.encryptConfig("{\"scd\":1502,\"名\":\"值\"}", false);
    assertNotEquals("", encrypted);
    assertEquals("{\"scd\":1502,\"名\":\"值\"}", MiscUtils.decryptConfig(encrypted, false));
    // Base64 that did not come from encryptConfig gives "", not an exception.
    assertEquals("", MiscUtils.decryptConfig("bm90IGVuY3J5cHRlZA==", false));
  }

  @Test
  public void splitKeepsChunksWithin100KbAndSkipsEmptyObjects() throws Exception {
    JSONArray items = new JSONArray();
    String big = String.join("", Collections.nCopies(40000, "x"));
    // Five 40000-char objects, each followed by an empty one; empties are skipped, and two fit
    // under 100 KB but three (120000) do not: chunks of 2, 2, 1.
    for (int i = 0; i < 5; i++) items.put(new JSONObject().put("v", big)).put(new JSONObject());
    ArrayList<JSONArray> chunks = MiscUtils.splitJsonArray(items);
    assertEquals(3, chunks.size());
    assertEquals(2, chunks.get(0).length());
    assertEquals(1, chunks.get(2).length());
    // An empty array gives null, not an empty list.
    assertNull(MiscUtils.splitJsonArray(new JSONArray()));
  }

  @Test
  public void jsonToMapTurnsEveryValueIntoText() throws Exception {
    // Numbers, booleans and nested objects all become their text.
    assertEquals(Map.of("s", "a", "n", "2", "b", "true", "o", "{\"k\":1}"),
        MiscUtils.jsonToMap(new JSONObject("{\"s\":\"a\",\"n\":2,\"b\":true,\"o\":{\"k\":1}}")));
  }
}
