package com.selnevio.rzportnav.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks Chinese text through Android's TextToSpeech.
 */
public class TTSController implements TextToSpeech.OnInitListener {

    private Context mContext;
    private TextToSpeech mTextToSpeech;
    private int mUtteranceCount;

    private TTSController() {
    }

    public static TTSController singleInstance() {
        return Singleton.SINGLE_INSTANCE;
    }

    private static final class Singleton {
        private static final TTSController SINGLE_INSTANCE = new TTSController();
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mTextToSpeech = new TextToSpeech(mContext, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            mTextToSpeech.setLanguage(Locale.CHINESE);
        }
    }

    /**
     * Makes sure an engine is there to speak; an engine that init created is kept.
     */
    public void startSpeaking() {
        if (mTextToSpeech == null && mContext != null) {
            mTextToSpeech = new TextToSpeech(mContext, this);
        }
    }

    /**
     * Cuts off what is being said.
     */
    public void stopSpeaking() {
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
        }
    }

    /**
     * Speaks the text, replacing what is being said.
     */
    public void playText(String text) {
        if (mTextToSpeech != null) {
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts" + (mUtteranceCount++));
        }
    }
}
