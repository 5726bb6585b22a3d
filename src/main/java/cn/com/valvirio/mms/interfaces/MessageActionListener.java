package cn.com.valvirio.mms.interfaces;

public interface MessageActionListener {

    public void onStart2();

    public void onMessage(String content);

    /**
     * Progress arrives per id, as an int, separately from message content.
     */
    public void onProgress(String id, int progress);

    public void onStop2();

    public void onPause2();

    public void onResume2();

}
