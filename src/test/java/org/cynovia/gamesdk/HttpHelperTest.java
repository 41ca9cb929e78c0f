/*
 * Tests HttpHelper's parameter parsing, lookup with a default, value encoding and HMAC-SHA1
 * signing.
 */
package org.cynovia.gamesdk;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    @Test
    public void paramsParseSkippingPartsWithoutANameAndLookUpWithDefaults() {
        // "junk" has no '=' and "=x" has an empty name, so both are dropped; "b=x=y" splits at the
        // first '=', and "c=" keeps an empty value.
        List<NameValuePair> list = HttpHelper.HttpParamsToLists("a=1&junk&=x&b=x=y&c=");
        assertEquals("a=1&b=x=y&c=", HttpHelper.ListsToHttpParams(list));
        assertEquals("x=y", HttpHelper.GetValueStringFromList(list, "b", "d"));
        // A missing name gives the default.
        assertEquals("d", HttpHelper.GetValueStringFromList(list, "z", "d"));
    }

    @Test
    public void encodesValuesAndSignsWithHmacSha1() throws Exception {
        List<NameValuePair> list = HttpHelper.HttpParamsToLists("q=a b*c~");
        // Space becomes %20, '*' becomes %2A and '~' becomes %7E.
        assertEquals("q=a%20b%2Ac%7E", HttpHelper.ListsToHttpParamsAndValueTencentUrlEncode(list));
        // RFC 2202 test case 2.
        assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=",
                HttpHelper.HMAC_SHA1_BASE64_Encode("what do ya want for nothing?".getBytes("UTF-8"), "Jefe".getBytes("UTF-8")));
    }
}
