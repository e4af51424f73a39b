/*
 * Two protobuf nano messages for room pushes: PushInfo, with type, content, time and two int32
 * result fields, and PushMessage, with an id and a string payload. Each follows the same cycle:
 * the constructor resets it to defaults, writeTo and computeSerializedSize skip default-valued
 * fields under identical checks, and readFrom loops over tags until the input ends. Because zero
 * is never written, a receiver cannot tell a zero code or remainTimes from an absent one.
 */
package com.brilano.book.protocol.yyp.bean.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface RoomPushRoomPush {
    public final class PushInfo extends MessageNano {
        public int type;
        public String content;
        public long time;
        /** The fans call's answer: 0 when sent, and how many calls are left today. */
        public int code;
        /**
         * Field 5 as a varint (tag 40); a value of 3 costs two bytes on the wire.
         */
        public int remainTimes;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.readFrom(input);
        }

        public PushInfo() {
            this.reset();
        }

        public PushInfo reset() {
            this.type = 0;
            this.content = "";
            this.time = 0L;
            this.code = 0;
            this.remainTimes = 0;
            // Reset sets the cached size back to -1, so a reused object does not report the length
            // of its earlier contents.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.type != 0) {
                output.writeInt32(1, this.type);
            }

            if(!this.content.equals("")) {
                output.writeString(2, this.content);
            }

            if(this.time != 0L) {
                output.writeInt64(3, this.time);
            }

            // Fields are written in field-number order, though readers accept any order, as the
            // switch in readFrom shows.
            if(this.code != 0) {
                output.writeInt32(4, this.code);
            }

            if(this.remainTimes != 0) {
                output.writeInt32(5, this.remainTimes);
            }

            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }

            if(!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.content);
            }

            if(this.time != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.time);
            }

            if(this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.code);
            }

            // This must keep the same non-zero test as writeTo; if one of them changes alone,
            // getSerializedSize will disagree with the bytes written.
            if(this.remainTimes != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.remainTimes);
            }

            return size;
        }

        public RoomPushRoomPush.PushInfo readFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                // Tags 32 and 40 are fields 4 and 5 as varints (field number times eight, wire
                // type 0), and tags 8, 18 and 24 match the first three fields. No reset runs
                // first, so a reused object keeps any field the input omits.
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.type = input.readInt32();
                        break;
                    case 18:
                        this.content = input.readString();
                        break;
                    case 24:
                        this.time = input.readInt64();
                        break;
                    case 32:
                        this.code = input.readInt32();
                        break;
                    case 40:
                        this.remainTimes = input.readInt32();
                        break;
                    default:
                        // parseUnknownField skips the field's bytes and returns false on an
                        // end-group tag, which ends the message.
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    public final class PushMessage extends MessageNano {
        /**
         * msgId is field 1 as an int64 and payload is field 2 as a length-delimited string;
         * payload must stay non-null, because writeTo and the size count call equals on it.
         */
        public long msgId;
        public String payload;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.readFrom(input);
        }

        public PushMessage() {
            this.reset();
        }

        public PushMessage reset() {
            this.msgId = 0L;
            this.payload = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.msgId != 0L) {
                output.writeInt64(1, this.msgId);
            }

            if(!this.payload.equals("")) {
                output.writeString(2, this.payload);
            }

            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.msgId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.msgId);
            }

            if(!this.payload.equals("")) {
                // A string's size is the tag byte, a length varint, then the UTF-8 bytes, so a
                // payload of abc costs 1 + 1 + 3 = 5 bytes.
                size += CodedOutputByteBufferNano.computeStringSize(2, this.payload);
            }

            return size;
        }

        public RoomPushRoomPush.PushMessage readFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.msgId = input.readInt64();
                        break;
                    case 18:
                        // readString replaces the payload outright, so if field 2 appears more
                        // than once the last one wins.
                        this.payload = input.readString();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }
}
