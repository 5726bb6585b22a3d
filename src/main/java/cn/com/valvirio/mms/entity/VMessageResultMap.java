/*
 * Lets the protobuf runtime turn a wire number into a Result constant by delegating to
 * Result.valueOf(int).
 */
package cn.com.valvirio.mms.entity;

import com.google.protobuf.Internal;

final    class  VMessageResultMap implements Internal.EnumLiteMap<VMessage.Result> {
            @Override
            public VMessage.Result findValueByNumber(int number) {
              return VMessage.Result.valueOf(number);
            }
          }
