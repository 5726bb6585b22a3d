/*
 * Lets the protobuf runtime turn a wire number into an Op constant through Op.valueOf(int).
 */
package cn.com.valvirio.mms.entity;

import com.google.protobuf.Internal;

final    class  VMessageOpMap implements Internal.EnumLiteMap<VMessage.Op> {
            @Override
            public VMessage.Op findValueByNumber(int number) {
              return VMessage.Op.valueOf(number);
            }
          }
