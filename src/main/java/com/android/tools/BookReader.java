/*
 * Reads an ebook stored in a zip archive into a BookCache. readBook opens the file and reuses a
 * cache from ReaderDataStore when one exists. Otherwise it walks every archive entry into a
 * ChapterTree, then fills metadata, spine and table of contents from the OPF file and then the NCX
 * file. All parsing and both openResource methods share the one archive field and seek it to a
 * chapter's stored header offset before reading, so reading one resource repositions the reader
 * for every other user. parseOpf and parseNcx each close the archive when they finish.
 */
package com.android.tools;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class BookReader {
    /**
     * The archive reader.
     */
    public ArchiveReader archive;

    /**
     * The input stream encoding.
     */
    private String encoding;

    /**
     * Walks the archive until entryAfter returns null. The next lookup starts after the previous
     * entry's data.
     */
    private ChapterTree readResources(ArchiveReader archive,
                                      String encoding)
            throws IOException {
        // The tree receives every non-directory entry in archive order, and each chapter is keyed
        // by its entry name as href.
        ChapterTree list = new ChapterTree();

        // Populate the resources object.
        long filePos = 0L;

        // Each pass asks for the first entry after filePos, and the loop ends only when entryAfter
        // returns null.
        while (true) {
            ZipEntryInfo entryHeader = archive.entryAfter(filePos);
            if (entryHeader == null) {
                break;
            }

            long fileSize = entryHeader.getSize();

            if (!entryHeader.isDirectory()) {
                String filename = entryHeader.getName();
                // The chapter's file position is the entry's header offset, which is later passed
                // to seekTo.
                BookChapter2 resource = new BookChapter2(entryHeader.headerOffset, filename);
                // Only HTML chapters take the book encoding; other types keep the UTF-8 default
                // that the BookChapter2 constructor sets.
                if (resource.getMediaType() == MediaTypes.HTML) {
                    resource.setInputEncoding(encoding);
                }
                list.addChapter(resource);
            }

            // The next search starts past this entry's compressed data, directories included. For
            // example, dataOffset 120 with compressed size 4000 makes the next lookup start at
            // 4120, so the same entry is not returned again.
            filePos = entryHeader.dataOffset + entryHeader.getCompressedSize();
        }
        return list;
    }

    /**
     * Populates the book model.
     *
     * @param book the book.
     */
    private void populateBook(BookCache book) {

        // A missing book or resource table leaves the book unchanged.
        if (book == null || book.getResources() == null) {
            return;
        }

        // First find the OPF resource.
        BookChapter2 r = book.getResources()
                .findFirstOfType(MediaTypes.OPF);

        // Attempt to parse resources and populate the book model.
        parseOpf(book, r);

        // Find the NCX resource.
        r = book.getResources()
                .findFirstOfType(MediaTypes.NCX);

        // Runs after parseOpf, so the NCX docTitle and docAuthor fill only fields the OPF left
        // null or blank. With no NCX resource, parseNcx just closes the archive.
        parseNcx(book, r);

        // Fallback when the OPF produced no spine: every HTML resource becomes the reading order.
        if (book.iSpineArray.size() <= 0) {
            List<BookChapter2> htmlResources = book.getResources()
                    .listOfType(MediaTypes.HTML);

            int htmlResourceCount = htmlResources.size();
            if (htmlResourceCount > 0) {
                // Orders by the file name after the last '/', compared with the China-locale
                // Collator, so files in different folders interleave by name.
                Collections.sort(htmlResources,
                        new ResourceNameComparator(this));
            }

            for (int i = 0; i < htmlResourceCount; i++) {
                BookChapter2 res = htmlResources.get(i);
                // Each chapter records its spine index. For example, the third sorted file gets 2,
                // which matches its position in book.iSpineArray.
                res.iSpineArray.add(i);
                book.addSpineItem(res);
            }
        }
    }

    /**
     * Parses the OEBPS OPF file and populates the book model.
     *
     * @param book the book model to populate.
     * @param r    the OPF book resource.
     */
    private void parseOpf(BookCache book, BookChapter2 r) {
        // The entry is fetched only for the assert; the parser reads from the archive itself.
        ZipEntryInfo zipEntry = null;

        try {
            // Seek to the resource.
            archive.seekTo(r.getFilePos());
            zipEntry = archive.currentEntry();
            assert (zipEntry != null);

            // The buffer collects text between a title, creator, type or description start tag and
            // its end tag, and the start tag clears it first.
            StringBuilder sb = new StringBuilder();
            // These flags mark whether parsing is inside manifest, spine or guide, so item,
            // itemref and reference elements count only inside their own section.
            boolean bManifest = false;
            boolean bSpine = false;
            boolean bGuide = false;
            /**
             * A map of the manifest item IDs and their values
             */
            HashMap<String, String> mapIdToHref = new HashMap<String, String>();
            /**
             * the ID value of a meta item named "cover"
             */
            String idMetaCover = null;
            /**
             * the href value of a guide item with "cover" in the type
             */
            String hrefGuideCover = null;

            // Parse the stream using the encoding.
            XmlPullParser parser = Xml.newPullParser();
            // The archive, already positioned at the OPF entry, serves as the parser's input
            // stream.
            parser.setInput(archive, encoding);
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                String tagName = null;

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        String strHref = null;
                        if (tagName.equalsIgnoreCase("title")) {
                            sb.setLength(0);
                        } else if(tagName.equalsIgnoreCase("creator")) {
                            sb.setLength(0);
                        }
                        else if(tagName.equalsIgnoreCase("type")) {
                            sb.setLength(0);
                        }
                        else if(tagName.equalsIgnoreCase("description")) {
                            sb.setLength(0);
                        }
                        else if (tagName.equalsIgnoreCase("meta")) {
                            String strValue = parser.getAttributeValue(null, "name");
                            // Only the first meta named cover counts. Its content is a manifest
                            // id, resolved to an href after the whole document is read.
                            if ( idMetaCover == null && "cover".equalsIgnoreCase(strValue) )
                            {
                                idMetaCover = parser.getAttributeValue(null, "content");
                            }
                        } else if (tagName.equalsIgnoreCase("manifest")) {
                            bManifest = true;
                        } else if (tagName.equalsIgnoreCase("item")) {
                            if (bManifest) {
                                String strId = parser.getAttributeValue(null, "id");
                                strHref = parser.getAttributeValue(null, "href");
                                // Maps manifest ids to percent-decoded hrefs; a repeated id keeps
                                // the later href, because HashMap.put replaces the value.
                                mapIdToHref.put(strId, UrlUtils.decodePercentEscapes(strHref));
                            }
                        } else if (tagName.equalsIgnoreCase("spine")) {
                            bSpine = true;
                        } else if (tagName.equalsIgnoreCase("itemref")) {
                            if (bSpine) {
                                String strValue = parser.getAttributeValue(null, "idref");
                                // Resolves idref to href to chapter, and skips an unknown id or
                                // href. The parameter r is reused as a scratch variable here.
                                strHref = mapIdToHref.get(strValue);
                                if (null != strHref) {
                                    r = book.getResources().findByHref(strHref);
                                    if (null != r) {
                                        // The spine index is the list size before adding, so the
                                        // first itemref gets 0 and the second gets 1.
                                        r.iSpineArray.add(book.iSpineArray.size());
                                        book.addSpineItem(r);
                                    }
                                }
                            }
                        } else if (tagName.equalsIgnoreCase("guide")) {
                            bGuide = true;
                        } else if (tagName.equalsIgnoreCase("reference")) {
                            // Keeps only the first guide reference whose type is cover or
                            // other.ms-coverimage-standard.
                            if (bGuide && null == hrefGuideCover) {
                                String strValue = parser.getAttributeValue(null, "type");
                                if ( "cover".equalsIgnoreCase(strValue)
                                        || "other.ms-coverimage-standard".equalsIgnoreCase(strValue) )
                                {
                                    strHref = parser.getAttributeValue(null, "href");
                                    hrefGuideCover = UrlUtils.decodePercentEscapes( strHref );
                                }
                            }
                        }
                        break;

                    case XmlPullParser.TEXT:
                        {
                            String text = parser.getText();
                            // Only text that passes isNotBlank is appended, and pieces are joined
                            // without a separator.
                            if (StringUtils.isNotBlank(text)) {
                                sb.append(text);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();
                        // The buffer is read at the closing tag, so text from any element nested
                        // inside is included too.
                        if (tagName.equalsIgnoreCase("title")) {
                            book.iBookName = sb.toString();
                        } else if (tagName.equalsIgnoreCase("creator")) {
                            book.iAuthor = sb.toString();
                        } else if (tagName.equalsIgnoreCase("type")) {
                            book.iType = sb.toString();
                        } else if (tagName.equalsIgnoreCase("description")) {
                            book.iDesc = sb.toString();
                        } else if (tagName.equalsIgnoreCase("manifest")) {
                            bManifest = false;
                        } else if (tagName.equalsIgnoreCase("spine")) {
                            bSpine = false;
                        } else if (tagName.equalsIgnoreCase("guide")) {
                            bGuide = false;
                        }
                }
            }

            // Resolved after parsing because the meta can come before the manifest. The value is
            // stored only when the href names a chapter in the tree.
            if ( null != idMetaCover )
            {
                String href = mapIdToHref.get(idMetaCover);
                if ( null != href &&
                        null != book.getResources().findByHref(href) )
                {
                    book.iMetaCover = book.getResources().findByHref(href).getHref();
                }
            }

            if ( null != hrefGuideCover )
            {
                book.iHtmlCover = book.getResources().findByHref(hrefGuideCover).getHref();
            }
        } catch (Exception e) {
            // A failure prints the trace and keeps whatever fields were set before it.
            e.printStackTrace();
        } finally {
            try {
                // Runs whether parsing succeeded or failed, so later reads must seek or reopen
                // first.
                archive.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the OEBPS NCX file and populates the book model.
     *
     * @param book the book model to populate.
     * @param r    the NCX book resource.
     */
    private void parseNcx(BookCache book, BookChapter2 r) {
        // Without an NCX resource the archive is still closed, the same as the finally path below.
        if ( null == r )
        {
            try {
                archive.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        ZipEntryInfo entry = null;

        try {
            // Seek to the resource.
            archive.seekTo(r.getFilePos());
            entry = archive.currentEntry();
            assert (entry != null);

            // Parse the stream using the encoding.
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(archive, encoding);

            int eventType = parser.getEventType();
            // Holds the latest label and src seen inside a navPoint; they are used when the next
            // navPoint opens or the current one closes.
            String navLabel = null;
            String content = null;
            // bParent is true from a navPoint start until that point is emitted. level counts open
            // navPoints, starting at -1 so that the outermost is 0.
            boolean bParent = false;
            int level = -1;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.END_TAG
                        && parser.getName().equalsIgnoreCase("navPoint")) {
                    // A closing navPoint with bParent still set had no child, so it is emitted
                    // here as a leaf with iParentTitle false. level drops on every close, whether
                    // or not anything is emitted.
                    if ( bParent ) {
                        bParent = false;

                        BookChapter2 bc = null;
                        // A src containing '#' points inside a file. A new chapter is created at
                        // that file's header offset, its href is the full src, and it is added to
                        // the tree. For example, ch1.html#s2 reuses the offset of ch1.html.
                        int pos0 = content.indexOf('#');
                        if ( pos0 != -1 )
                        {
                            String href = content.substring( 0, pos0 );
                            r = book.getResources().findByHref(href);

                            bc = new BookChapter2(r.getFilePos(), content);

                            if ( bc.getMediaType() == MediaTypes.HTML )
                            {
                                bc.setInputEncoding(encoding);
                            }
                            book.getResources().addChapter(bc);
                        }
                        else {
                            // Without a fragment the existing chapter is reused, so its title and
                            // TOC fields are overwritten. A src not found in the tree is skipped.
                            r = book.getResources().findByHref(content);
                            bc = r;
                        }
                        if ( null != bc )
                        {
                            bc.title = navLabel;
                            bc.iParentTitle = false;
                            bc.iTocLevel = level;

                            // The TOC index is the list size before adding, for example 0 for the
                            // first entry.
                            bc.iTocArray.add(book.iTocArray.size());
                            book.addTocItem(bc);
                        }
                    }
                    level--;
                }
                else if (eventType == XmlPullParser.START_TAG
                        && parser.getName().equalsIgnoreCase("docTitle")) {
                    // Fills the name only when it is still empty. The loop advances to the next
                    // start tag, whose nextText gives the title string.
                    if (book.iBookName == null
                            || book.iBookName.trim().length() == 0) {
                        do {
                            eventType = parser.next();
                        }
                        while (eventType != XmlPullParser.START_TAG);

                        book.iBookName = parser.nextText();
                    }
                } else if(eventType == XmlPullParser.START_TAG
                        && parser.getName().equalsIgnoreCase("docAuthor")) {
                    // Same handling as docTitle, applied to the author.
                    if (book.iAuthor == null
                            || book.iAuthor.trim().length() == 0) {
                        do {
                            eventType = parser.next();
                        }
                        while (eventType != XmlPullParser.START_TAG);

                        book.iAuthor = parser.nextText();
                    }
                }
                else if (eventType == XmlPullParser.START_TAG
                        && parser.getName().equalsIgnoreCase("navPoint")) {
                    // A navPoint opening while bParent is set means the previous navPoint has a
                    // child, so that one is emitted now as a parent entry. Trace: A opens (level
                    // 0), B opens (A emitted at 0, level 1), B closes (B emitted at 1, level 0), A
                    // closes (nothing emitted, level -1).
                    if ( bParent ) {
                        BookChapter2 bc = null;
                        int pos0 = content.indexOf('#');
                        if ( pos0 != -1 )
                        {
                            String href = content.substring( 0, pos0 );
                            r = book.getResources().findByHref(href);

                            bc = new BookChapter2(r.getFilePos(), content);

                            if ( bc.getMediaType() == MediaTypes.HTML )
                            {
                                bc.setInputEncoding(encoding);
                            }
                            book.getResources().addChapter(bc);
                        }
                        else {
                            r = book.getResources().findByHref(content);
                            bc = r;
                        }
                        if ( null != bc )
                        {
                            bc.title = navLabel;
                            bc.iParentTitle = true;
                            bc.iTocLevel = level;

                            bc.iTocArray.add(book.iTocArray.size());
                            book.addTocItem(bc);
                        }
                    }
                    bParent = true;
                    level++;
                }
                else if (eventType == XmlPullParser.START_TAG
                        && parser.getName().equalsIgnoreCase("navLabel")) {
                    // Labels are read only inside a navPoint, from the text of the next start tag.
                    if ( bParent ) {
                        do {
                            eventType = parser.next();
                        }
                        while (eventType != XmlPullParser.START_TAG);
                        navLabel = parser.nextText();
                    }
                }
                else if (eventType == XmlPullParser.START_TAG
                        && parser.getName().equalsIgnoreCase("content")) {
                    if ( bParent ) {
                        // src is percent-decoded before lookup, the same treatment the OPF hrefs
                        // receive.
                        content = UrlUtils.decodePercentEscapes(parser.getAttributeValue(null, "src"));
                    }
                }

                // Advances after every branch. The docTitle, docAuthor and navLabel branches have
                // already consumed their inner elements.
                eventType = parser.next();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                archive.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Positions the archive at the start of a resource and returns it.
     *
     * @param r the resource.
     * @return the archive, or null if the resource could not be reached.
     */
    public ArchiveReader openResource(BookChapter2 r) {
        // Seeks the shared archive to the chapter's header offset. Every call returns the same
        // reader, so opening another resource moves it.
        try {
            archive.seekTo(r.getFilePos());
            ZipEntryInfo entry = archive.currentEntry();
            assert (entry != null);
        }
        catch (IOException e) {
            e.printStackTrace();
            // Returns null if the seek fails.
            return null;
        }

        return archive;
    }

    /**
     * Reads the book from an archive file.
     *
     * @param path the path of the archive file.
     * @throws IOException if the file cannot be opened.
     */
    public BookCache readBook(String path) throws IOException {
        // Each call replaces the archive with a new reader over the file, and the encoding is
        // always UTF-8.
        this.archive = new ArchiveReader(new FileInputStream(path));
        encoding = "UTF-8";

        // A cache stored under the current book key from LinkResolver skips the full scan.
        BookCache book = ReaderDataStore.loadBookCache( LinkResolver.getInstance().getBookKey() );
        if ( null == book )
        {
            try {
                // If the scan throws, book stays null and the method returns null.
                ChapterTree list = readResources(archive, encoding);
                book = new BookCache();
                book.setResources(list);
                populateBook( book );
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                // A stale cached tree is rescanned while the cached metadata is kept. The OPF and
                // NCX are parsed again only when the spine is empty.
                if ( book.getResources().isStale() ) {
                    ChapterTree list = readResources(archive, encoding);
                    book.setResources( list );
                }
                if ( book.iSpineArray.isEmpty() ) {
                    populateBook( book );
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return book;
    }

    /**
     * Positions the archive at the start of a resource and returns it as a stream.
     *
     * @param r the resource.
     * @return the stream, or null if the resource could not be reached.
     */
    public InputStream openResourceStream(BookChapter2 r) {
        try {
            // Same seek as openResource, typed as an InputStream for callers that only read bytes.
            archive.seekTo(r.getFilePos());
            ZipEntryInfo entry = archive.currentEntry();
            assert (entry != null);
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return archive;
    }

}
