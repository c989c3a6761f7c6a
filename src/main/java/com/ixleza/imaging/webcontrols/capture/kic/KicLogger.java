/*
 * Writes timestamped log lines and exception reports to a single file. The servlet configuration's
 * init parameters set the directory and turn logging on. The constructor opens the file once and
 * truncates it, and each write is flushed straight away. Any I/O error is swallowed, so logging
 * never breaks the caller. After close or dispose the writer is null, and every later write does
 * nothing.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import com.ixleza.shared.Disposable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletConfig;

/**
 * Writes capture log messages to a file.
 */
public class KicLogger implements Disposable
{
    /**
     * Encoded string constants.
     */
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * File stream used to log to
     */
    private Writer writer;

    /**
     * log path directory
     */
    private String logDirectory;

    /**
     * file name
     */
    private static String fileName = decode("");

    /**
     * signal if log is enabled
     */
    private boolean enabled;

    /**
     * Current indent level for messaging
     */
    private int indentLevel;

    /**
     * Reverses the XOR encoding of the string constants.
     */
    private static String decode(String encoded)
    {
        // This uses the same positional XOR scheme with its own five keys; for example index 3
        // uses 3 % 5 = 3, key 86.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Repeats the STRINGS[5] unit once per indent level, so level 2 yields the unit twice. The
     * builder capacity assumes about three characters per level.
     */
    private final String indent()
    {
        if (this.indentLevel == 0) { return (""); }

        String unit = STRINGS[5];
        StringBuilder sb = new StringBuilder(this.indentLevel * 3);

        for (int i = 0; i < this.indentLevel; i++)
        {
            sb.append(unit);
        }

        return sb.toString();
    }

    /**
     * @param config Servlet Configuration, use to determine if logging is enabled and any overrides for log file
     * settings.
     */
    public KicLogger(ServletConfig config)
    {
        // Without a configuration, logging stays off and writer stays null, so both write methods
        // return at once.
        if (config == null)
        {
            this.enabled = false;
            return;
        }

        String logPath = config.getInitParameter(STRINGS[7]);

        if (logPath == null)
        {
            // The absolute path of an empty relative path is the process's working directory.
            this.logDirectory = new File("").getAbsolutePath();
        }
        else
        {
            this.logDirectory = logPath;
        }

        // Boolean.parseBoolean is true only for "true" in any case, so a missing parameter leaves
        // logging off.
        this.enabled = Boolean.parseBoolean(config.getInitParameter(STRINGS[6]));

        if (this.enabled)
        {
            File logDir = new File(this.logDirectory);
            if (!logDir.exists())
            {
                // mkdir creates only the last directory. If it cannot be made, the FileWriter
                // below throws and logging is switched off.
                logDir.mkdir();
            }
            try
            {
                // Initialize the writer to the logFile.
                this.writer = new FileWriter(this.logDirectory + "" + fileName, false);
            }
            catch (IOException e)
            {
                // A file that cannot be opened disables logging instead of failing construction.
                this.enabled = false;
            }
        }
    }

    /**
     * Writes out a simple log line
     * @param message Message to write out
     */
    public final void writeToAppLog(String message)
    {
        if (this.enabled == false || this.writer == null)
            return;
        try
        {
            // Each line is built as timestamp, separator, indent, separator, message, terminator.
            // Flushing per line keeps the file current even if close is never called.
            this.writer.write(timestamp() + STRINGS[10] + this.indent() + STRINGS[9] + message + STRINGS[8]);

            this.writer.flush();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Writes out an exception message to the log
     * @param ex Exception being logged
     * @param contextualMessage Any contextual message
     */
    public final void writeException(Exception ex, String contextualMessage)
    {
        // A null exception is ignored, and with no contextual message only the exception's own
        // message is written.
        if (!enabled || ex == null)
            return;
        if (writer != null)
        {
            StringBuilder sb = new StringBuilder();

            sb.append(timestamp() + STRINGS[0] + indent());

            if (contextualMessage != null)
            {
                sb.append(contextualMessage + STRINGS[2] + ex.getMessage());
            }
            else
            {
                sb.append(ex.getMessage());
            }

            // Only the direct cause's message is added; deeper causes are not followed.
            if (ex.getCause() != null)
                sb.append(STRINGS[3] + ex.getCause().getMessage());
            try
            {
                writer.write(sb.toString() + STRINGS[1]);
                writer.flush();
            }
            catch (IOException e)
            {
            }
        }
    }

    private static String timestamp()
    {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(STRINGS[4]);

        return format.format(new Date());
    }

    public void close()
    {
        if (writer != null)
        {
            try
            {
                writer.flush();
                writer.close();
            }
            catch (IOException e)
            {
            }
            // Clearing the writer makes later writes no-ops and a repeated close harmless.
            writer = null;
        }
    }

    /**
     * Releases the file by delegating to close.
     */
    public void dispose()
    {
        boolean disposing = true;
        if (disposing)
        {
            close();
        }
    }
}
