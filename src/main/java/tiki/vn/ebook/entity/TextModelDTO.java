/*
 * Converts a BufferedTokenWriter to a Serializable holder and back. The constructor copies the
 * writer's chunk, chunk-offset, end, offset and kind arrays and its count into public fields, and
 * flattens its class map into one text_model markup string. getTextModel builds a fresh writer
 * from those fields and parses that string back into a class map.
 */
package tiki.vn.ebook.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BufferedTokenWriter;
import unnamed.ClassDef;
import unnamed.ImageMapXml;

public class TextModelDTO implements Serializable {

    @SuppressWarnings("unused")
    private static final long serialVersionUID = 629605315494432679L;

    public String bookId;
    public String tocTree;

    /**
     * Field names differ from the writer's accessor names (ends go to mParagraphLengths, offsets
     * to mTextSizes), so pair them by the constructor and getTextModel.
     */
    public int[] mStartEntryIndices;
    public int[] mStartEntryOffsets;
    public int[] mParagraphLengths;
    public int[] mTextSizes;
    public byte[] mParagraphKinds;
    public int mParagraphsNumber;

    public String serializedImageMap;

    public TextModelDTO(BufferedTokenWriter model) {
        mStartEntryIndices = model.getChunks();
        mStartEntryOffsets = model.getChunkOffsets();
        mParagraphLengths = model.getEnds();
        mTextSizes = model.getOffsets();
        mParagraphKinds = model.getKinds();
        mParagraphsNumber = model.getCount();

        ImageMapXml xml = new ImageMapXml();
        StringBuilder builder = new StringBuilder();
        // Inside the text_model root, an image_map_key element holds the joined keys and an
        // image_map_value element holds the joined values, both read from the same map in turn.
        builder.append('<').append("text_model").append('>');
        Map<String, ClassDef> m = model.getClasses();
        ImageMapXml.appendElement(
            builder,
            "image_map_key",
            xml.joinKeys(m.keySet())
        );
        List<ClassDef> o = new ArrayList<ClassDef>();
        o.addAll(m.values());
        ImageMapXml.appendElement(
            builder,
            "image_map_value",
            xml.joinValues(o)
        );
        builder.append('<').append('/').append("text_model")
            .append('>');
        serializedImageMap = builder.toString();
    }

    public BufferedTokenWriter getTextModel() {
        BufferedTokenWriter result = new BufferedTokenWriter();
        result.setChunks(mStartEntryIndices);
        result.setChunkOffsets(mStartEntryOffsets);
        result.setEnds(mParagraphLengths);
        result.setOffsets(mTextSizes);
        result.setKinds(mParagraphKinds);
        result.setCount(mParagraphsNumber);

        ImageMapXml xml = new ImageMapXml();
        // The class map is rebuilt from serializedImageMap, so that string must keep the layout
        // the constructor writes.
        result.setClasses(xml.parseImageMap(serializedImageMap));

        return result;
    }

}
