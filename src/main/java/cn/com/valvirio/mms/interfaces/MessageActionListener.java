/*
 * Receives message composer actions: taking a photo, choosing an album, file or card, sending
 * text, and progress for an id.
 */
package cn.com.valvirio.mms.interfaces;

public interface MessageActionListener {

    public void onTakePhoto();

    public void onMessage(String content);

    public void onProgress(String id, int progress);

    public void onSelectAlbum();

    public void onSelectFile();

    public void onSelectCard();

}
