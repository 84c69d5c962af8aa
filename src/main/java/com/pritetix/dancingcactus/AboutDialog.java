/*
 * Shows a dialog with two text blocks read from raw resources: the legal text as plain lines, and
 * the about text parsed as HTML with its links made clickable. The constructor stores its context
 * in a static field, and readRawResource reads through that field, so an instance must be built
 * before the method is called.
 */
package com.pritetix.dancingcactus;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutDialog extends Dialog {
    /**
     * Shared by every instance, so it holds the context of the most recently constructed dialog.
     */
    private static Context context = null;

    public AboutDialog(Context context) {
        super(context);
        AboutDialog.context = context;
    }

    /**
     * Keeps the line breaks and closes the resource; returns null on a read error.
     */
    public static String readRawResource(int file) {

        // Needs the static context that the constructor sets.
        final InputStream inputStream = context.getResources().openRawResource(file);
        final InputStreamReader inputreader = new InputStreamReader(inputStream);
        final BufferedReader buffreader = new BufferedReader(inputreader);
        final StringBuilder text = new StringBuilder();

        // Try-with-resources on an existing final variable closes the reader, and with it the
        // stream, on both the normal and the error path.
        try (buffreader) {
            String line;
            while (( line = buffreader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return text.toString();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.about_alert);
        TextView textView = findViewById(R.id.legal_text);
        textView.setText(readRawResource(R.raw.legal));
        textView = findViewById(R.id.info_text);
        String text = readRawResource(R.raw.about);
        // fromHtml turns the markup into styled text, and Linkify then scans that text for every
        // pattern kind that Linkify.ALL covers.
        textView.setText(Html.fromHtml(text));
        Linkify.addLinks(textView, Linkify.ALL);
    }
}
