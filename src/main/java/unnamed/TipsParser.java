/*
 * Loads tips from an XML file chosen by tip name and stored language, and builds a TooltipView
 * through parser callbacks. A state value tracks whether the parser is searching, inside a tip, or
 * inside its title or description. Each tip element fills a PopupRequest that is stored in the
 * view's tips under its id. Title text goes to source and description text to text. startDocument
 * must run first because it creates the view and resets the state.
 */
package unnamed;

import android.annotation.SuppressLint;

public final class TipsParser extends XmlBaseHandler {
    private int state;
    private TooltipView tipBook;
    private StringBuffer text;
    private PopupRequest currentTip;

    @SuppressLint("DefaultLocale")
    public static TooltipView loadTips(String tipName) {
        LoginStateHolder global = new LoginStateHolder("LookNFeel", "Language", "vi");
        String language = global.getValue().equalsIgnoreCase("vi") ? "vi" : "en";

        BookFile bf = BookFile.open("default/" + tipName.toLowerCase() + "_" + language + ".xml");

        TipsParser parser = new TipsParser();
        parser.parse(bf);
        return parser.tipBook;
    }

    @Override
    public final void startDocument() {
        this.tipBook = new TooltipView();
        this.state = TipsState.SEARCHING;
    }

    @Override
    public final boolean startElement(String tag, XmlAttributes attributes) {
        // The buffer is reset on every start tag, so it holds only the text since the most recent
        // start tag.
        this.text = new StringBuffer();

        switch(this.state) {
            case TipsState.SEARCHING:
                if (tag.equals("tip")) {
                    this.state = TipsState.IN_TIP;
                    this.currentTip = new PopupRequest();
                    String id = attributes.getAttribute("id");
                    this.currentTip.key = id;

                    String val = attributes.getAttribute("is_start");
                    // Only the exact value "YES" counts. If several tips are marked, the last one
                    // parsed sets startTipId.
                    if(val != null && val.equals("YES") && id != null) {
                        this.tipBook.startTipId = id;
                    }

                    String centerScreen = attributes.getAttribute("is_center_screen");
                    // showAbove is true only when is_center_screen is "YES" and the tip has an id.
                    if(centerScreen != null && centerScreen.equals("YES") && id != null) {
                        this.currentTip.showAbove = true;
                    } else {
                        this.currentTip.showAbove = false;
                    }

                    String nextId = attributes.getAttribute("next_id");
                    if(nextId != null) {
                        this.currentTip.extra = nextId;
                    }
                }
                break;
            case TipsState.IN_TIP:
                if(tag.equals("title")) {
                    this.state = TipsState.IN_TITLE;
                } else if(tag.equals("desc")) {
                    this.state = TipsState.IN_DESC;
                }
                break;
        }
        return false;
    }

    @Override
    public final void characters(char[] chars, int start, int length) {
        String chunk = new String(chars, start, length);
        this.text.append(chunk);
    }

    @Override
    public final boolean endElement(String tag) {
        switch (this.state) {
            case TipsState.IN_TIP:
                if (tag.equals("tip")) {
                    // A tip with no id attribute is stored under a null key.
                    tipBook.tips.put(currentTip.key, currentTip);
                    this.currentTip = null;
                    this.state = TipsState.SEARCHING;
                }
                break;
            case TipsState.IN_TITLE:
                // Any closing tag ends the title or description state, not only its matching tag.
                this.currentTip.source = this.text.toString();
                this.state = TipsState.IN_TIP;
                break;
            case TipsState.IN_DESC:
                this.currentTip.text = this.text.toString();
                this.state = TipsState.IN_TIP;
                break;
        }

        return false;
    }
}
