/*
 * Two protobuf nano messages for a room heartbeat, each with a constructor that resets it to
 * defaults, a writer, a size counter and a reader. writeTo and computeSerializedSize skip any
 * field equal to its default, so both must test the same conditions for the size to match the
 * bytes. readFrom decodes tags until the input ends and leaves absent fields at whatever value
 * they already held.
 */
package com.brilano.book.protocol.yyp.bean.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface RoomHeartbeat {
    public final class Request extends MessageNano {
        public int type;
        public String content;
        public long time;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.readFrom(input);
        }

        public Request() {
            this.reset();
        }

        public Request reset() {
            this.type = 0;
            this.content = "";
            this.time = 0L;
            // A value of -1 marks the cached size as not yet computed, so the next size request
            // after a reset recomputes it.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.type != 0) {
                // writeInt32 sign-extends negative values, so a type of -1 costs ten varint bytes
                // plus the tag byte, while 5 costs two bytes in all.
                output.writeInt32(1, this.type);
            }

            // content must never be null here or in computeSerializedSize, since equals is called
            // on it; reset gives it an empty string.
            if(!this.content.equals("")) {
                output.writeString(2, this.content);
            }

            if(this.time != 0L) {
                output.writeInt64(3, this.time);
            }

            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each added size covers one tag byte plus the value; for example, a time of 1000 adds
            // 1 + 2 = 3 bytes, since 1000 needs two varint bytes.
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

            return size;
        }

        public RoomHeartbeat.Request readFrom(CodedInputByteBufferNano input) throws IOException {
            // Each tag is the field number times eight plus the wire type: 8 is field 1 as a
            // varint, 18 is field 2 length-delimited and 24 is field 3 as a varint, while tag 0
            // means the input is exhausted. Fields are not reset first, so reading into a used
            // object merges into its old values.
            while(true) {
                int tag = input.readTag();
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
                    default:
                        // Unknown fields are skipped rather than failing the read; a false result,
                        // as on an end-group tag, stops reading.
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    public final class Response extends MessageNano {
        public long roomId;
        public long userId;
        public long seq;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return this.readFrom(input);
        }

        public Response() {
            this.reset();
        }

        public Response reset() {
            this.roomId = 0L;
            this.userId = 0L;
            this.seq = 0L;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.roomId != 0L) {
                output.writeInt64(1, this.roomId);
            }

            if(this.userId != 0L) {
                output.writeInt64(2, this.userId);
            }

            if(this.seq != 0L) {
                output.writeInt64(3, this.seq);
            }

            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.roomId);
            }

            if(this.userId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.userId);
            }

            if(this.seq != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.seq);
            }

            return size;
        }

        /**
         * Here all three fields are int64 varints, so the tags are 8, 16 and 24 for fields 1 to 3;
         * a roomId of 0 is never written and reads back as 0, the same as when it is absent.
         */
        public RoomHeartbeat.Response readFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.roomId = input.readInt64();
                        break;
                    case 16:
                        this.userId = input.readInt64();
                        break;
                    case 24:
                        this.seq = input.readInt64();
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
