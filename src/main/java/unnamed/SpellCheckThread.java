package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.lucene.analysis.hunspell.Dictionary;
import org.apache.lucene.analysis.hunspell.Hunspell;
import org.apache.lucene.store.ByteBuffersDirectory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks the words of a range on its own thread with the Hunspell dictionary shipped in assets
 * (hunspell/en_US.aff and .dic, on Lucene's Hunspell). It reports the errors found (onResult),
 * then that it finished (onFinished). Message 1 stops it; message 4 checks again.
 */
public final class SpellCheckThread extends Thread {
    public interface Listener {
        void onResult(SpellErrorList result);

        void onFinished(SpellErrorList result);
    }

    private static final Pattern WORD = Pattern.compile("[\\p{L}']+");
    private static Hunspell speller;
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

    /** The shared speller, loaded once. */
    public static synchronized Hunspell getSpeller() throws Exception {
        if (speller == null) {
            android.content.res.AssetManager assets = DeviceScreen.getAppResources().getAssets();
            try (InputStream aff = assets.open("hunspell/en_US.aff"); InputStream dic = assets.open("hunspell/en_US.dic")) {
                speller = new Hunspell(new Dictionary(new ByteBuffersDirectory(), "hunspell", aff, dic));
            }
        }
        return speller;
    }

    /** Finds the misspelt words of text[from, to). */
    public static SpellErrorList check(String text, int from, int to) throws Exception {
        Hunspell h = getSpeller();
        SpellErrorList list = new SpellErrorList();
        Matcher m = WORD.matcher(text).region(from, Math.min(to, text.length()));
        while (m.find()) {
            String w = m.group();
            if (!h.spell(w)) {
                list.add(w, m.start(), new ArrayList<>(h.suggest(w)));
            }
        }
        return list;
    }

    private void runCheck() {
        SpellErrorList result = null;
        try {
            result = check(session.getDocument().getText(), range.start, range.end);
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
