/*
 * Reads an RSS document and collects the title and link of each item into an RssChannel. The
 * public parse methods wrap the bytes or stream in a pull parser set up by createPraser and
 * createParser, then parseFeed, parseChannel, parseItems and parseItem walk down the tree in
 * order: rss, then channel, then each item. Unknown elements at channel or item level are passed
 * over by skipTag, which uses its own nextTag to step over text and other non-tag events. A null
 * channel comes back when the root is not rss or its first child is not channel.
 */
package dk.weldabex.android.mb1.dao.rss;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RSSFeedParser {


    public RssChannel parse(byte[] arr) throws XmlPullParserException, IOException {
        return parse(new ByteArrayInputStream(arr));
    }

    public RssChannel parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser xpp = createPraser(in);
        return parseFeed(xpp);
    }

    protected XmlPullParser createPraser(InputStream in) throws XmlPullParserException {
        XmlPullParser xpp = createParser();
        // The stream is decoded with the ISO-8859-1 encoding passed here instead of leaving the
        // parser to detect it.
        xpp.setInput(in, "iso-8859-1");
        return xpp;
    }

    protected XmlPullParser createParser() throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
        // With DOCTYPE and namespace processing off, prefixed elements are reported by getName()
        // under their full prefixed name, so they never match "item", "title" or "link".
        factory.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, false);
        factory.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        factory.setFeature(XmlPullParser.FEATURE_REPORT_NAMESPACE_ATTRIBUTES, false);

        XmlPullParser xpp = factory.newPullParser();
        return xpp;
    }

    protected RssChannel parseFeed(XmlPullParser xpp) throws XmlPullParserException, IOException {
        RssChannel channel = null;

        // Moves to the first start tag; if that is not rss, null is returned and nothing else is
        // read.
        xpp.nextTag();
        if (isAtTag(xpp, "rss")) {
            xpp.nextTag();
            channel = parseChannel(xpp);
        }
        return channel;
    }

    protected RssChannel parseChannel(XmlPullParser xpp) throws XmlPullParserException, IOException {
        RssChannel channel = null;
        // Expects the parser to be on the channel start tag already; any other element there gives
        // null.
        if (isAtTag(xpp, "channel")) {
            channel = new RssChannel();
            return parseItems(xpp, channel);
        }

        return channel;
    }

    protected RssChannel parseItems(XmlPullParser xpp, RssChannel channel) throws XmlPullParserException, IOException {
        // Each child of channel yields START_TAG, and the closing channel tag yields END_TAG,
        // which ends the loop; per XmlPullParser, non-whitespace text between children makes
        // nextTag throw. Example: channel holding a title and then one item gives a skipped title
        // and a one-entry items list.
        while (xpp.nextTag() == XmlPullParser.START_TAG) {
            // item (empty on start)
            if ("item".equals(xpp.getName())) {
                RssItem item = new RssItem();
                item = parseItem(xpp, item);
                channel.items.add(item);
            } else {
                skipTag(xpp);
            }

        }
        return channel;
    }

    protected RssItem parseItem(XmlPullParser xpp, RssItem item) throws XmlPullParserException, IOException {
        while (xpp.nextTag() == XmlPullParser.START_TAG) {
            // title (text on start)
            if ("title".equals(xpp.getName())) {
                // For text-only content, nextText leaves the parser on the end tag; the check and
                // require confirm it stands on the title end, so the loop's next nextTag starts
                // after it.
                item.title = xpp.nextText();
                if (xpp.getEventType() != XmlPullParser.END_TAG) {
                    xpp.nextTag();
                }
                xpp.require(XmlPullParser.END_TAG, null, "title");
            } else if ("link".equals(xpp.getName())) {
                item.link = xpp.nextText();
                if (xpp.getEventType() != XmlPullParser.END_TAG) {
                    xpp.nextTag();
                }
                xpp.require(XmlPullParser.END_TAG, null, "link");
            } else {
                skipTag(xpp);
            }

        }
        return item;
    }

    /**
     * Must be called on a start tag: depth starts at 1 for it, rises on nested starts and falls on
     * ends, so it returns on the matching end tag. Example: a, then b, then b closes, then a
     * closes gives depth 2, 1, 0.
     */
    protected void skipTag(XmlPullParser xpp) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            int tag = nextTag(xpp);
            if (tag == XmlPullParser.START_TAG) {
                depth++;
            } else if (tag == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }

    protected int nextTag(XmlPullParser xpp) throws XmlPullParserException, IOException {
        int eventType = xpp.next();
        // Skips text, comments and other events, stopping only at a start tag, an end tag or the
        // end of the document.
        while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
            eventType = xpp.next();
        }
        return eventType;
    }

    /**
     * Just here as a hook for parsing out custom xml.
     * @param parser non-null reference to a current XmlPullParser
     * @throws org.xmlpull.v1.XmlPullParserException if the parse operation fails
     */
    protected void parseRssFeed(XmlPullParser parser) throws XmlPullParserException {
    }


    protected boolean isAtTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        return (xpp.getEventType() == XmlPullParser.START_TAG && name.equals(xpp.getName()));
    }

    /**
     * Fields stay null when an item has no title or link child.
     */
    public static class RssItem {
        protected String title;
        protected String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        @Override
        public java.lang.String toString() {
            return "RssItem [" + title + "]";
        }
    }

    public static class RssChannel {
        /**
         * getItems returns this list itself, so callers see and can change the parsed items.
         */
        protected List<RssItem> items = new LinkedList<RssItem>();

        public List<RssItem> getItems() {
            return items;
        }
    }

}
