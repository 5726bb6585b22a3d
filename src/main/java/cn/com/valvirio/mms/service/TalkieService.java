/*
 * An older talkie audio service built on Speex. Each start carries a room and action extras, and
 * either plays received audio or starts or stops recording; the recorder streams encoded frames to
 * the room. onCreate builds the player, the recorder and a timer that runs TalkieSyncTask every 12
 * s after a 12 s delay, and onDestroy releases all three. The roomId field is set under the
 * instance lock, and lets the inner RTP handler drop packets for other rooms. The status handler
 * forwards room messages as event 300030.
 */
package cn.com.valvirio.mms.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.com.valvirio.mms.audio.AudioEncodeListener;
import cn.com.valvirio.mms.audio.SpeexPlayer;
import cn.com.valvirio.mms.audio.SpeexRecorder;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.utils.EventSender;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;

import java.util.Timer;

import org.xutils.common.util.LogUtil;

/**
 * 对讲音频服务
 */
@Deprecated
public class TalkieService extends Service implements AudioEncodeListener {

    private SpeexPlayer audioPlayer;
    private SpeexRecorder audioRecorder;

    long roomId;

    private Timer timer;

    /**
     * This is true from onCreate until the first valid start, so member info is synced once per
     * service instance.
     */
    private boolean needSyncMembers;

    @Override
    public void onCreate() {
        LogUtil.w("onCreate ");
        needSyncMembers = true;
        audioPlayer = new SpeexPlayer();
        audioRecorder = new SpeexRecorder(this);
        timer = new Timer();
        timer.schedule(new TalkieSyncTask(this), 12 * 1000, 12 * 1000);
    }

    @Override
    public void onDestroy() {
        audioPlayer.release();
        audioRecorder.stop();
        timer.cancel();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("==============onStartCommand ");
        boolean isMute=false,isSpeakOn=true,isReceiveAction=false;
        int opt=0;
        // This local variable shadows the field. The field changes only through setRoomId below.
        long roomId=0;
        if (intent != null) {
            roomId = intent.getLongExtra("room_id", 0);
            isMute = intent.getBooleanExtra("is_mute", false);
            isSpeakOn=intent.getBooleanExtra("is_speak_on",true);
            opt=intent.getIntExtra("room_send_opt",0);
            isReceiveAction=intent.getBooleanExtra("room_is_receive",false);


        }
        // A start without a positive room id stops the service before any audio work.
        if (roomId <= 0 ) {
            LogUtil.w("Start talkie receive service. but not found roomId. stop service.");
            stopSelf();
            return START_NOT_STICKY;
        }
        setRoomId(roomId);
        if (needSyncMembers) {
            TalkieRoomHelper.syncMemberInfo(roomId);
            LogUtil.d("syncTalkieMembersInfo ");
            needSyncMembers = false;
        }

        // room_is_receive selects playback. Otherwise room_send_opt selects the recording action:
        // 1 starts, 2 stops, and any other value only logs.
        if (isReceiveAction) {//receive data
            LogUtil.i("开始接收语音 isMute : "+isMute + " isSpeakOn : "+isSpeakOn);
            // Muting sets the volume to 0 and leaves the speaker setting as it was. Otherwise the
            // volume is 0.8 and the speaker follows is_speak_on, which defaults to true.
            audioPlayer.setVolume(isMute ? 0f : 0.8f);
            if (!isMute)audioPlayer.setSpeakerOn(isSpeakOn);
            audioPlayer.start();
        } else {
            //发送状态
            if (opt==1) {
                audioRecorder.setRecording(true);
                audioRecorder.start();
                LogUtil.i("开始录音");
            } else if (opt==2){
                audioRecorder.stop();
                LogUtil.i("停止录音");

            } else {
                LogUtil.i("启动Service");
            }
        }

        return START_STICKY;
    }
    public  boolean isOtherRoom(long roomIdData) {
        synchronized (this) {
            return roomId != roomIdData;
        }
    }

    public void setRoomId(long roomId) {
        synchronized (this) {
            this.roomId = roomId;
        }
    }

    public static void releaseRoom() {
    }

    @Override
    public void onFrameEncoded(int signum, ByteString encodeData) {
        // Each encoded frame goes to the room currently held in the field, tagged with the
        // recorder's signum.
        TalkieRoomHelper.sendAudioData(roomId, encodeData, signum);

    }

    @Override
    public void onEncodeFinished() {
        // When encoding ends, the mic is released with no result listener.
        TalkieRoomHelper.releaseMic(roomId, null);
    }

    private class RoomStatusListener implements ProtoMessageHandler {

        @Override
        public void handleResponse(ResponseWrapper response) {
            EventSender.send(300030, response);
        }

        @Override
        public Class<? extends GeneratedMessage> getMessageClass() {
            return VMessage.Room.class;
        }
    }

    private class RoomRtpListener implements ProtoMessageHandler {

        @Override
        public void handleResponse(ResponseWrapper response) {
            final VMessage.RoomRtp rtp = (VMessage.RoomRtp) response.getMessage();
            // A packet for another room makes this service leave that room, and the packet is
            // dropped.
            if (isOtherRoom(rtp.getRoomId())) {
                LogUtil.w("Received talkie audio data, but not in the room. roomId = "
                        + TalkieService.this.roomId + ", data roomId = " + rtp.getRoomId());
                TalkieRoomHelper.leaveRoom(rtp.getRoomId());
                return;
            }
            int signum = rtp.getSsrc();
            ByteString data = rtp.getPayload();
            if (data != null && data.size() > 0) {

                // A positive ssrc is replaced by 38 when deviceflag is "0" and by 20 otherwise. A
                // non-positive ssrc is negated, so -20 plays with 20 and 0 stays 0.
                if (signum > 0) {
                    signum = "0".equals(rtp.getDeviceflag()) ? 38 : 20;
                } else {
                    signum = -signum;
                }
                LogUtil.i("onReceive   播放接收的语音");
                audioPlayer.playEncodedData(signum, data.toByteArray());
            } else {
                LogUtil.w("Received talkie audio empty data. roomId = " + rtp.getRoomId());
            }
        }

        @Override
        public Class<? extends GeneratedMessage> getMessageClass() {
            return VMessage.RoomRtp.class;
        }
    }
}
