/*
 * Fetches the Play Store details page for a package with Jsoup and scrapes the value of the row
 * labelled "Current Version". It returns that text, null when no such row exists, and an empty
 * string when the download fails with an IOException; the call blocks until the page arrives.
 */
package com.bramelor.android.newfacepass.util;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class CheckGoogleAppVersion {

    private static final String PRD_PACKAGE_NAME = "com.bramelor.tub.newfacepass";
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static String parse(String packageName) {
        try {
            Document document = Jsoup.connect(PLAY_STORE_URL + packageName)
                    .get();
            // Each info row has a label in div.BgcNfc; rows without one are skipped.
            for (Element element : document.select("div.hAyfc")) {
                Element labelElement = element.select("div.BgcNfc").first();
                String label = null;
                if (labelElement != null)
                    label = labelElement.ownText();

                if (label != null && label.equals("Current Version")) {
                    // first non-empty version text of the matching row
                    String version = null;
                    // Returns the first non-empty span text; if every span is empty it returns the
                    // last empty text, and if there are no spans it returns null.
                    for (Element span : element.select("span.htlgb")) {
                        version = span.ownText();
                        if (!version.isEmpty())
                            return version;
                    }
                    return version;
                }
            }
            // Null here, for a page with no matching row, differs from the empty string returned
            // after an IOException.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
