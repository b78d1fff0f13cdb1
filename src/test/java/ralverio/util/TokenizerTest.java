/*
 * Exercises Tokenizer and TxtReadException: token kinds with their text, positions and spacing
 * flags, reading a file larger than the read buffer, end-of-file and push-back, message formatting
 * of chained exceptions, and errors for unterminated comments and strings.
 */
package ralverio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TokenizerTest
{

    /**
     * JUnit deletes this folder and the files in it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tokensCarryTheirTextAndWhatPrecededThem()
    throws TxtReadException
    {
        Tokenizer t = new Tokenizer("t.idl", "a /* c */ 12\n'x' \"s\\\"\";");
        IdentToken a = (IdentToken)t.nextToken();
        assertEquals("a", a.getText());
        assertEquals(4, a.getFlags());
        NumberToken n = (NumberToken)t.nextToken();
        assertEquals("12", n.getDigits());
        // The space before 12 is seen even though a comment lies between it and "a".
        assertTrue(n.hasSpaceBefore() && !n.isLineStart());
        StringToken c = (StringToken)t.nextToken();
        assertEquals('\'', c.getSeparator());
        assertEquals("x", c.getText());
        assertTrue(c.isLineStart());
        assertEquals("t.idl:2(1)", c.getPosition().toString());
        // The escaped quote is kept as written, backslash included, and does not end the string.
        assertEquals("s\\\"", ((StringToken)t.nextToken()).getText());
        Token semi = t.nextToken();
        assertEquals(';', ((CharToken)semi).getCharacter());
        assertEquals(0, semi.getFlags());
        assertTrue(t.nextToken().isEof());
        // Pushing back the end-of-file token yields it again on the next read.
        t.pushBack();
        assertTrue(t.nextToken().isEof());
    }

    @Test
    public void aFileLongerThanTheBufferIsReadWhole()
    throws Exception
    {
        File file = folder.newFile("long.idl");
        FileWriter out = new FileWriter(file);
        for(int i = 0; i < 2000; i++)
            out.write("name" + i + "\n");
        out.close();
        Tokenizer t = new Tokenizer(file.getPath());
        for(int i = 0; i < 2000; i++)
        {
            Token token = t.nextToken();
            assertEquals("name" + i, ((IdentToken)token).getText());
            // Line numbers must keep counting across buffer refills: token i lies on line i + 1.
            assertEquals(i + 1, token.getPosition().getLine());
        }
        assertTrue(t.nextToken().isEof());
        // Once its end is read, no open descriptor of this process points at the file.
        File[] descriptors = new File("/proc/self/fd").listFiles();
        // Where /proc is absent, listFiles returns null and the descriptor check is skipped.
        for(int i = 0; descriptors != null && i < descriptors.length; i++)
            assertFalse(file.getCanonicalPath().equals(descriptors[i].getCanonicalPath()));
    }

    @Test
    public void anEqualInclusionPointIsPrintedOnlyWithTheChainedMessage()
    {
        // Both exceptions share the inclusion point main.idl:2(1); the head's message carries only
        // its own position and text.
        TxtReadException e = new TxtReadException(new SourcePosition("inc.idl", 2, 8, new SourcePosition("main.idl", 2, 1)), "redefined");
        e.appendToChain(new TxtReadException(new SourcePosition("inc.idl", 1, 8, new SourcePosition("main.idl", 2, 1)), "first"));
        assertEquals("inc.idl:2(8): redefined", e.getMessage());
    }

    @Test
    public void unterminatedCommentAndStringAreErrors()
    throws TxtReadException
    {
        // An unterminated comment is reported with its line only, no column.
        assertError("a\n/* b\n", "t.idl:2: Unterminated Comment");
        // Column 3 is the opening quote, not the end of input where the string runs out.
        assertError("a 'bc", "t.idl:1(3): Unterminated string or character constant");
    }

    private static void assertError(String text, String message)
    throws TxtReadException
    {
        Tokenizer t = new Tokenizer("t.idl", text);
        // The first token is valid in every case, so only the second read is expected to throw.
        t.nextToken();
        try
        {
            t.nextToken();
            fail(message);
        }
        catch(TxtReadException e)
        {
            assertEquals(message, e.getMessage());
        }
    }
}
