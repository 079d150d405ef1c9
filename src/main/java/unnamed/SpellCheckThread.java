package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks the words of a range on its own thread with the app's English speller: the dictionary
 * shipped in assets (hunspell/en_US.aff and .dic) is copied to the files folder, where
 * cn.norvavio.hunspell.SpellCheck finds it with the user dictionary en_US_user.dic. It reports the errors found (onResult),
 * then that it finished (onFinished). Message 1 stops it; message 4 checks again.
 */
public final class SpellCheckThread extends Thread {
    public interface Listener {
        void onResult(SpellErrorList result);

        void onFinished(SpellErrorList result);
    }

    private static final Pattern WORD = Pattern.compile("[\\p{L}']+");
    private final EditSession session;
    private final Range range;
    private final Listener listener;
    private Handler handler;

    public SpellCheckThread(EditSession session, Range range, Listener listener) {
        super("SpellCheck");
        this.session = session;
        this.range = range;
        this.listener = listener;
        setDaemon(true);
    }

    private static Speller speller;

    /** The shared English speller (LCID 1033), loaded once. */
    public static synchronized Speller getSpeller() throws Exception {
        if (speller == null) {
            Context context = (Context) cn.norvavio.core.runtime.Platform.getContext();
            File dir = new File(context.getFilesDir(), "hunspell");
            dir.mkdirs();
            for (String name : new String[] {"en_US.aff", "en_US.dic"}) {
                File f = new File(dir, name);
                if (!f.exists()) {
                    try (InputStream in = context.getAssets().open("hunspell/" + name);
                            OutputStream out = new FileOutputStream(f)) {
                        out.write(DocumentIO.readAll(in));
                    }
                }
            }
            speller = new cn.norvavio.hunspell.SpellCheck(dir.getPath() + File.separator).getSpeller(1033);
        }
        return speller;
    }

    /** Finds the misspelt words of text[from, to). */
    public static SpellErrorList check(String text, int from, int to) throws Exception {
        Speller h = getSpeller();
        SpellErrorList list = new SpellErrorList();
        Matcher m = WORD.matcher(text).region(from, Math.min(to, text.length()));
        while (m.find()) {
            String w = m.group();
            if (h.spell(w) != 0) {
                ArrayList<String> suggestions = h.suggest(w);
                suggestions.remove("");
                list.add(w, m.start(), suggestions);
            }
        }
        return list;
    }

    private void runCheck() {
        SpellErrorList result = null;
        try {
            // words deleted while changes are tracked stay in the text, but are not checked
            result = check(session.getDocument().getWriterDocument().getModel().getUndeletedText(),
                    range.start, range.end);
            listener.onResult(result);
        } catch (Exception e) {
            result = null;
        }
        listener.onFinished(result);
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        Looper.myLooper().quit();
                    } else if (msg.what == 4) {
                        runCheck();
                    }
                }
            };
            notifyAll();
        }
        runCheck();
        Looper.loop();
    }

    public synchronized void sendMessage(Message msg) {
        long until = System.currentTimeMillis() + 1000;
        while (handler == null && isAlive() && System.currentTimeMillis() < until) {
            try {
                wait(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
