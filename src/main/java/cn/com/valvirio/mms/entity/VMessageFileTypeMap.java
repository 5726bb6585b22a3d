/*
 * Lets the protobuf runtime turn a wire number into a FileType constant by delegating to
 * FileType.valueOf(int).
 */
package cn.com.valvirio.mms.entity;

import com.google.protobuf.Internal;

final    class  VMessageFileTypeMap implements Internal.EnumLiteMap<VMessage.FileType> {
            @Override
            public VMessage.FileType findValueByNumber(int number) {
              return VMessage.FileType.valueOf(number);
            }
          }
