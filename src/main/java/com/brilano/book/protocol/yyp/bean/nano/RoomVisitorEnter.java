/*
 * Protobuf nano messages for tracking visitors who are not signed in: request and response pairs
 * for a visitor entering a room, leaving it, and counting a room's visitors, plus a notice
 * carrying a room's online number. Every message follows one pattern: the constructor calls
 * clear(), writeTo skips fields equal to 0 or "", computeSerializedSize mirrors writeTo field for
 * field, and mergeFrom reads tags until readTag returns 0. No message nests another, so each one
 * encodes and decodes independently.
 */
package com.brilano.book.protocol.yyp.bean.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Messages of the chaseread_roomvisitor_enter service (visitors who are not signed in).
 */
public interface RoomVisitorEnter {

    /**
     * Entry request: roomId is field 1 (tag 8) and visitorId is field 2 (tag 16), both int64
     * varints.
     */
    final class SetVisitorEnterRoomReq extends MessageNano {
        public long roomId;
        public long visitorId;

        public SetVisitorEnterRoomReq() {
            clear();
        }

        public SetVisitorEnterRoomReq clear() {
            roomId = 0L;
            visitorId = 0L;
            // Resetting cachedSize to -1 forces getSerializedSize to recompute after the fields
            // change.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A 0 value is omitted, so an all-default request encodes to an empty byte array.
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (visitorId != 0L) {
                output.writeInt64(2, visitorId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // This must test the same conditions as writeTo. For example, roomId 1 and visitorId 0
            // come to 2 bytes: one tag byte and one varint byte.
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (visitorId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, visitorId);
            }
            return size;
        }

        @Override
        public SetVisitorEnterRoomReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // 0 means the end of the input was reached.
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 16:
                        visitorId = input.readInt64();
                        break;
                    default:
                        // Unknown tags are skipped so that newer senders can add fields; a false
                        // result, returned for an end-group tag, stops the parse with the fields
                        // read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Entry reply: result (field 1, int32) and msg (field 2, string).
     */
    final class SetVisitorEnterRoomRsp extends MessageNano {
        public int result;
        public String msg;

        public SetVisitorEnterRoomRsp() {
            clear();
        }

        public SetVisitorEnterRoomRsp clear() {
            result = 0;
            msg = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (result != 0) {
                output.writeInt32(1, result);
            }
            // msg must be non-null when written, since equals is called on it; clear() leaves it
            // as "".
            if (!msg.equals("")) {
                output.writeString(2, msg);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (result != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, result);
            }
            if (!msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, msg);
            }
            return size;
        }

        @Override
        public SetVisitorEnterRoomRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Scalars are overwritten by each occurrence, and fields missing from the
                    // input keep their current values, because mergeFrom does not call clear().
                    case 8:
                        result = input.readInt32();
                        break;
                    case 18:
                        msg = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Leave request, laid out exactly like SetVisitorEnterRoomReq: roomId as field 1 and visitorId
     * as field 2.
     */
    final class SetVisitorQuitRoomReq extends MessageNano {
        public long roomId;
        public long visitorId;

        public SetVisitorQuitRoomReq() {
            clear();
        }

        public SetVisitorQuitRoomReq clear() {
            roomId = 0L;
            visitorId = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (visitorId != 0L) {
                output.writeInt64(2, visitorId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (visitorId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, visitorId);
            }
            return size;
        }

        @Override
        public SetVisitorQuitRoomReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 16:
                        visitorId = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Leave reply with the same result and msg layout as the entry reply.
     */
    final class SetVisitorQuitRoomRsp extends MessageNano {
        public int result;
        public String msg;

        public SetVisitorQuitRoomRsp() {
            clear();
        }

        public SetVisitorQuitRoomRsp clear() {
            result = 0;
            msg = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (result != 0) {
                output.writeInt32(1, result);
            }
            if (!msg.equals("")) {
                output.writeString(2, msg);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (result != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, result);
            }
            if (!msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, msg);
            }
            return size;
        }

        @Override
        public SetVisitorQuitRoomRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        result = input.readInt32();
                        break;
                    case 18:
                        msg = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Asks for the visitor count of the room in field 1.
     */
    final class GetVisitorCountReq extends MessageNano {
        public long roomId;

        public GetVisitorCountReq() {
            clear();
        }

        public GetVisitorCountReq clear() {
            roomId = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            return size;
        }

        @Override
        public GetVisitorCountReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Count reply: result, msg, and count as int64 field 3 (tag 24 = 3<<3|0).
     */
    final class GetVisitorCountRsp extends MessageNano {
        public int result;
        public String msg;
        public long count;

        public GetVisitorCountRsp() {
            clear();
        }

        public GetVisitorCountRsp clear() {
            result = 0;
            msg = "";
            count = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (result != 0) {
                output.writeInt32(1, result);
            }
            if (!msg.equals("")) {
                output.writeString(2, msg);
            }
            // A count of 0 is left off the wire, so a reader sees 0 both for an empty room and for
            // a reply without field 3.
            if (count != 0L) {
                output.writeInt64(3, count);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (result != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, result);
            }
            if (!msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, msg);
            }
            if (count != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, count);
            }
            return size;
        }

        @Override
        public GetVisitorCountRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        result = input.readInt32();
                        break;
                    case 18:
                        msg = input.readString();
                        break;
                    case 24:
                        count = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Notice giving a room's online number: roomId as field 1 and onlineNum as int64 field 2.
     */
    final class VisitorEnterNotice extends MessageNano {
        public long roomId;
        public long onlineNum;

        public VisitorEnterNotice() {
            clear();
        }

        public VisitorEnterNotice clear() {
            roomId = 0L;
            onlineNum = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            // An onlineNum of 0 is not written; decoding then leaves the value from clear(), or
            // whatever an earlier merge set.
            if (onlineNum != 0L) {
                output.writeInt64(2, onlineNum);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (onlineNum != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, onlineNum);
            }
            return size;
        }

        @Override
        public VisitorEnterNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    // Tag 16 is field 2 with varint wire type (2<<3|0), so a sender writing
                    // onlineNum under a different type would be skipped as unknown.
                    case 16:
                        onlineNum = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }
}
