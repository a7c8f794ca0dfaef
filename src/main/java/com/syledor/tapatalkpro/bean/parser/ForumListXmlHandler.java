/*
 * Parses an XML-RPC style forum list response with SAX into a tree of Subforum objects plus a flat
 * list, and also captures result_text, result_reason and result_url. startElement and characters
 * work together through flags: text inside a name element becomes the current tag via handleTag,
 * and text inside a typed value element is routed to handleText for that tag. Each struct opens a
 * new Subforum linked under parentSubforum, and closing an array moves currentSubforum and
 * parentSubforum back up one level. Forums with new posts are recorded in the shared ForumStatus,
 * whose earlier markers the constructor clears.
 */
package com.syledor.tapatalkpro.bean.parser;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.StringCodec;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ResultReasonMapper;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The tree cursor, flags and text buffers are fields that carry state between SAX callbacks, so an
 * instance holds the progress of a single document.
 */
public final class ForumListXmlHandler extends DefaultHandler {
    public String resultText;
    /**
     * Stays -1 until a result_reason value is read; handleText only parses the first such value.
     */
    public int resultCode;
    public String resultUrl;
    /**
     * Flat list of every named subforum at any depth, filled as each struct closes; nested structs
     * close first, so children come before their parent.
     */
    public ArrayList<Subforum> subforums;
    /**
     * Subforum whose fields handleText is filling; moved back up the tree when an array closes.
     */
    private Subforum currentSubforum;
    /**
     * Forum that new structs are attached under; set when a child name is seen and moved up when
     * an array ends.
     */
    private Subforum parentSubforum;

    /**
     * inNameElement and inValueElement switch on at name and value starts; inValueText is set once
     * a type element such as string opens inside a value, which enables handleText.
     */
    private boolean inNameElement;
    private boolean inValueElement;
    private boolean inValueText;
    private String currentValueType;
    private String currentTag;
    /**
     * Deepest level seen so far, where categories are level 0.
     */
    private int maxLevel;
    /**
     * Raw undecoded forum_name chunks; the whole buffer is decoded each time, and it is flushed
     * when text for another tag arrives.
     */
    private String forumNameBuffer;
    private String descriptionBuffer;
    private ForumStatus forumStatus;
    /**
     * True while inside the prefixes array, so its structs do not become subforums.
     */
    private boolean inPrefixes;
    /**
     * Earlier chunk of a name's text, kept so that a name split across characters calls is
     * rejoined.
     */
    String pendingText;

    public ForumListXmlHandler (ForumStatus forumStatus) {
        super();
        this.inNameElement = false;
        this.inValueElement = false;
        this.inValueText = false;
        this.resultCode = -1;
        this.inPrefixes = false;
        this.subforums = new ArrayList<Subforum>();
        this.forumStatus = forumStatus;
        // Clears the new-post markers, so this parse rebuilds them from new_post values.
        this.forumStatus.cleanNewPost();
        this.subforums.clear();
    }

    /**
     * Maps a name element's text to parser state: child makes the current forum the parent for
     * upcoming structs, prefixes enters the prefix array, and any other key becomes the tag for
     * the following value.
     */
    private void handleTag(String tag) {
        if (tag.equals("child")) {
            parentSubforum = currentSubforum;
        } else if (tag.equals("prefixes")) {
            inPrefixes = true;
        } else {
            currentTag = tag;
        }
    }

    /**
     * Applies one chunk of value text to the field named by currentTag. Text-like fields are
     * appended across chunks because SAX may split one value. Flag fields are true only for the
     * exact text 1.
     */
    private void handleText (String text) {

        if (currentTag == null) {
            return;
        }
        else if (currentTag.equals("result_text")) {
            // Appends to what is held so far and decodes the combined string; if decoding throws,
            // the undecoded concatenation is kept.
            resultText = resultText != null ?  resultText + text : text;
            try {
                resultText = new String(StringCodec.decode(resultText));
            } catch (Exception e) {
            }
            return;
        }
        else if (currentTag.equals("result_reason")) {
            // Only the first result_reason counts. If the text is not an integer, resultCode stays
            // -1 and that value is what gets mapped.
            if (resultCode == -1) {

                try {
                    resultCode = Integer.valueOf(text);
                } catch (Exception e) {

                }

                resultCode = ResultReasonMapper.map(resultCode);

            }
            return;
        }
        else if (currentTag.equals("result_url")) {
            resultUrl = resultUrl != null ? resultUrl + text : text;
            try {
                resultUrl = new String(StringCodec.decode(resultUrl));
            } catch (Exception e) {
            }
            return;
        }
        else if (currentTag.equals("forum_id")) {

            // Only string-typed ids are stored. A forum at level 0 is its own category, and deeper
            // forums copy the category id of parentSubforum.
            if (currentValueType.equals("string")) {
                if(currentSubforum.getSubforumId() == null) {
                    currentSubforum.setSubforumId(text.trim());
                }else {
                    currentSubforum.setSubforumId(currentSubforum.getSubforumId()+text.trim());
                }

                if(currentSubforum.getLevel()==0){
                    currentSubforum.setCategoryForumId(text.trim());
                }
                else{
                    currentSubforum.setCategoryForumId(parentSubforum.getCategoryForumId());
                }
            }
            // Children created before this id was read got a null parent id at struct start, so
            // the id is copied to every child already listed.
            if(currentSubforum.getChildForumList().size()>0){
                for (int i = 0; i < currentSubforum.getChildForumList().size(); i++) {
                    (currentSubforum.getChildForumList()).get(i).setParentForumId(currentSubforum.getSubforumId());
                }
            }


            currentSubforum.setForumData(true);
            return;
        }
        else if (currentTag.equals("new_post")) {
            // Marks this forum id in ForumStatus at most once. There is no return here, so control
            // goes on to flush any pending name or description buffer.
            if (text.trim().equals("1") ) {
                if (!forumStatus.checkNewPost(currentSubforum.getSubforumId())) {
                    forumStatus.addNewPostForForum(currentSubforum.getSubforumId());
                }
            }
        }
        // The buffer keeps the raw chunks and the whole buffer is decoded each time, so a name
        // delivered as Foo then Bar ends up as the decoded form of FooBar.
        if (currentTag.equals("forum_name")) {
            forumNameBuffer = forumNameBuffer != null ? forumNameBuffer + text : text;
            try {
                currentSubforum.setName(new String(StringCodec.decode(forumNameBuffer)));
            } catch (Exception e) {
            }
            return;
        }
        else if (!currentTag.equals("forum_name") && forumNameBuffer != null) {
            currentSubforum.setName(new String(StringCodec.decode(forumNameBuffer)));
            forumNameBuffer = null;
        }

        if (currentTag.equals("description")) {
            // The decoded description has its HTML tags stripped; the buffer is dropped once text
            // for another tag arrives.
            descriptionBuffer = descriptionBuffer != null ? descriptionBuffer + text : text;
            try {
                currentSubforum.setDescription(stripHtml(new String(StringCodec.decode(
                    descriptionBuffer))));
            } catch (Exception e) {
            }
            return;
        }
        else if (!currentTag.equals("description") && descriptionBuffer != null) {
            descriptionBuffer = null;
        }


        if (currentTag.equals("sub_only")) {
            // Any text other than 1, such as 0 or true, gives false.
            currentSubforum.setIsSubOnly(new Boolean(text.trim().equals("1")));
        }
        else if (currentTag.equals("is_protected")) {
            currentSubforum.setIsProtected(new Boolean(text.trim().equals("1")));
        }
        else if (currentTag.equals("logo_url")) {
            // logo_url and url are trimmed per chunk and concatenated, so a URL split across two
            // callbacks is rebuilt.
            if(currentSubforum.getLogoUrl() == null) {
                currentSubforum.setLogoUrl(text.trim());
            }else {
                currentSubforum.setLogoUrl(currentSubforum.getLogoUrl()+text.trim());
            }
        }
        else if (currentTag.equals("url")) {
            if(currentSubforum.getUrl() == null) {
                currentSubforum.setUrl(text.trim());
            }else {
                currentSubforum.setUrl(currentSubforum.getUrl()+text.trim());
            }
        }
        else if (currentTag.equals("is_subscribed")) {
            currentSubforum.setSubscribe(new Boolean(text.trim().equals("1")));
        }
        else if (currentTag.equals("can_subscribe")) {
            currentSubforum.setCanSubscribe(new Boolean(text.trim().equals("1")));
        }
        else if (currentTag.equals("can_create_poll")) {
            currentSubforum.setCanCreatePoll(new Boolean(text.trim().equals("1")));
        }
        else if (currentTag.equals("child")) {
            forumNameBuffer = null;
            parentSubforum = currentSubforum;
        }
    }

    // Replaces HTML tags with spaces and trims leading/trailing whitespace;
    // on failure returns the result of the last successful step.
    private static String stripHtml(String html) {

        String regexp = "<[^>]*>";

        try {
            // Example: <p>News</p> becomes " News " after tag replacement, then News after the
            // leading and trailing whitespace steps; spaces between words are kept.
            html = html.replaceAll(regexp, " ");
        } catch (Exception e) {
            return html;
        }

        try {
            html = html.replaceFirst("(^\\s*)", "");
        } catch (Exception e) {
            return html;
        }

        try {
            html = html.replaceFirst("(\\s*$)", "");
        } catch (Exception e) {
            return html;
        }
        try {
            html = html.replaceFirst("(^\\n*)", "");
        } catch (Exception e) {
            return html;
        }

        try {
            html = html.replaceFirst("(\\n*$)", "");
        } catch (Exception e) {
            return html;
        }
        try {
            html = html.replaceFirst("(^\\r*)", "");
        } catch (Exception e) {
            return html;
        }
        try {
            html = html.replaceFirst("(\\r*$)", "");
        } catch (Exception e) {
            return html;
        }
        try {
            html = html.replaceFirst("(^\\t*)", "");
        } catch (Exception e) {
            return html;
        }
        try {
            html = html.replaceFirst("(\\t*$)", "");
        } catch (Exception e) {
            return html;
        }

        return html;
    }

    @Override
    public final void characters(char[] ch, int start, int length) throws SAXException {
        String chars = new String(ch, start, length);

        // Whitespace-only chunks, including the newlines between XML elements, are ignored.
        if (chars.equals("\n") || (chars.trim().length() == 0)) {
            return;
        }
        if (true == inNameElement) {
            // If the parser delivers forum_ and name in two calls, the first sets currentTag to
            // forum_ and the second rejoins the pieces and sets forum_name.
            if (pendingText != null) {
                pendingText += chars;
                handleTag(pendingText.trim());
                return;
            }
            pendingText = chars;
            handleTag(chars.trim());
        }
        else if (true == inValueText && chars.trim().length() > 0) {
            // Value text clears pendingText; each non-blank chunk is passed on trimmed.
            pendingText = null;
            handleText(chars.trim());

        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (localName.equals("struct")) {

            // Closing a top-level forum resets the parent, so the next struct starts a new level-0
            // category.
            if(this.currentSubforum.parentForum == null)
            {
                this.parentSubforum = null;
            }
            // Forums without a name are not listed, and the contains check keeps a forum from
            // being added twice.
            if (!this.subforums.contains(this.currentSubforum)
                && !StringUtils.isEmpty(this.currentSubforum.getName())) {
                this.subforums.add(this.currentSubforum);
            }
            return;
        }
        if (resultText != null) {
            resultText.length();
        }

        if (localName.equals("array")) {
            // The array that closes the prefixes ends prefix mode without moving through the tree.
            if(inPrefixes){
                inPrefixes = false;
                return;
            }
            // Closing a child array steps up: the parent becomes current, and its own parent, if
            // any, becomes the new parent; otherwise parentSubforum keeps pointing at the same
            // forum.
            if (parentSubforum != null) {
                currentSubforum = parentSubforum;
                if (currentSubforum.parentForum != null) {
                    parentSubforum = currentSubforum.parentForum;
                }

            }
        }

    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Name and value starts reset pendingText and switch which of the two branches in
        // characters is active.
        if (localName.equals("name")) {
            pendingText = null;
            this.inNameElement = true;
            this.inValueElement = false;
            return;
        } else if (localName.equals("value")) {
            pendingText = null;
            this.inNameElement = false;
            this.inValueElement = true;
            return;
        } else if (localName.equals("struct") && !inPrefixes) {
            currentSubforum = new Subforum();
            if (parentSubforum != null) {
                currentSubforum.setLevel(parentSubforum.getLevel() + 1);
                parentSubforum.setHasChild(true);
                parentSubforum.getChildForumList().add(currentSubforum);
                currentSubforum.parentForum = parentSubforum;
                // Parent id and name are copied now; if the parent's forum_id arrives later, the
                // forum_id handling fills in the child's parent id.
                currentSubforum.setParentForumId(parentSubforum.getSubforumId());
                currentSubforum.setParentForumName(parentSubforum.getName());
            } else {
                currentSubforum.setLevel(0);
            }
            // Level 0 forums are categories.
            currentSubforum.setIsCategory(currentSubforum.getLevel() == 0 ? true : false);
            currentSubforum.setTapatalkForumId(forumStatus.getForumId());
            currentSubforum.setTapatalkForumLogo(forumStatus.tapatalkForum.getIconUrl());
            if (currentSubforum.getLevel() > maxLevel) {
                maxLevel = currentSubforum.getLevel();
            }
            return;
        }else if (localName.equals("array")) {

            return;
        }
        // Inside a value, the element name is the value type, such as string, and from here on
        // text goes to handleText.
        if (true == this.inValueElement) {
            this.currentValueType = localName;
            this.inValueText = true;
        }

    }

}
