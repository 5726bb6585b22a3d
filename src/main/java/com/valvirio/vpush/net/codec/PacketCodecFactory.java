/*
 * Supplies MINA with this protocol's codec: one PacketEncoder and one PacketDecoder, the decoder
 * given the PushRequestManager and logger from the application's repository.
 */
package com.valvirio.vpush.net.codec;

import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.support.logging.Logger;
import com.valvirio.vpush.models.PushRequestManager;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class PacketCodecFactory implements ProtocolCodecFactory {

    private final ViewModelApplication app;
    private final PacketEncoder encoder;
    private final PacketDecoder decoder;

    /**
     * Both codecs are built once here and returned for every session. The repository must already
     * be usable, since getModels and getComponent read it during construction.
     */
    public PacketCodecFactory(@NonNull ViewModelApplication application) {
        this.app = application;
        this.decoder = new PacketDecoder(getModels(), getComponent());
        this.encoder = new PacketEncoder();
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession ioSession) {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession ioSession) {
        return decoder;
    }

    private PushRequestManager getModels() {
        return PushRequestManager.getInstance(app.getRepository());
    }

    private Logger getComponent() {
        return app.getRepository().getLog();
    }

}
