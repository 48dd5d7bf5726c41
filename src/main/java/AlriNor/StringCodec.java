package AlriNor;

import java.nio.charset.Charset;

/**
 * Encodes strings by Windows code page or by charset name.
 */
class StringCodec
{
    static byte[] encode(String s, int codePage)
    {
        Charset cs = CodePageCharsets.getCharsetForCodePage(codePage);
        if (cs == null)
            return null;
        return s.getBytes(cs);
    }

    static byte[] encode(String s, String charsetName)
    {
        return s.getBytes(Charset.forName(charsetName));
    }

    static byte[] terminator(int codePage)
    {
        return encode("\0", codePage);
    }
}
