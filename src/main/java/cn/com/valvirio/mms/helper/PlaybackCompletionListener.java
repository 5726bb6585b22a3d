package cn.com.valvirio.mms.helper;

import android.media.AudioManager;
import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayer owner;

    PlaybackCompletionListener(AudioPlayer owner){this.owner = owner;}

    @Override
    public void onCompletion(MediaPlayer mp) {
        AudioPlayer self = owner;

        // The listener is told before currentPath is cleared, so it still receives the finished item.
        // The player is then released, and the audio mode is reset to MODE_NORMAL.
        self.listener.onAudioComplete(self.currentType,self.currentPath,self.currentTag);
        owner.currentPath = null;

        if(self.mediaPlayer == null)
            return ;

        if(owner.mediaPlayer.isPlaying())
            return;

        if(mp == owner.mediaPlayer && !self.isReplaySuppressed()
                && self.mediaPlayer != null && self.mediaPlayer.isPlaying()){
            self.play(self.currentType,self.currentPath,self.currentTag);
        }

        owner.mediaPlayer.stop();
        owner.mediaPlayer.release();
        owner.mediaPlayer = null;

        self.audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
