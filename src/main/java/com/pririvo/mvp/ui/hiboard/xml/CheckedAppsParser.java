/*
 * Walks the compiled XML resource event by event and turns each app start tag that has a package
 * attribute into an AppItem built from that package name, in document order. Other tags are
 * skipped, and a file with no app tags gives an empty list.
 */
package com.pririvo.mvp.ui.hiboard.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.pririvo.R;
import com.pririvo.mvp.model.appitem.AppItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads res/xml/checked_apps.xml: the apps that start checked in a boost scan list, one
 * &lt;app package="..."/&gt; each.
 */
public final class CheckedAppsParser {

    private CheckedAppsParser() {
    }

    public static List<AppItem> parse(Context context) throws IOException, XmlPullParserException {
        List<AppItem> apps = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.checked_apps);
        try {
            // Starts from the current event rather than calling next first, so a start tag that is
            // already current is not missed.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "app".equals(parser.getName())) {
                    String pkg = parser.getAttributeValue(null, "package");
                    // An app tag without a package attribute adds nothing, so no item ever carries
                    // a null package.
                    if (pkg != null) {
                        apps.add(new AppItem(null, null, pkg));
                    }
                }
            }
        } finally {
            // Closing in finally releases the parser even when next throws partway through; the
            // exception still reaches the caller.
            parser.close();
        }
        return apps;
    }
}
