/*
 * Protobuf nano messages for the room wait queue: a queued-user record, plus request and response
 * pairs for listing a room's queue, operating on it, asking whether a user is queued, and pinging.
 * Each message holds public fields that clear() resets to 0, "", false or an empty array. writeTo
 * emits only the fields that differ from those defaults, in ascending field order, and mergeFrom
 * reads tags until the input ends. writeTo and computeSerializedSize test the same conditions and
 * must change together, because QueryQueueResponse prefixes each nested QueueUser with the size
 * computed for it.
 */
package com.brilano.book.protocol.yyp.bean.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Messages of the chaseread_room_queue service (the wait-mic queue).
 */
public interface RoomQueue {

    /**
     * One queue entry carried as a nested record: uid, nickname, avatar, gender and joinTime are
     * fields 1 to 5. In this document it is decoded only through field 3 of QueryQueueResponse.
     */
    final class QueueUser extends MessageNano {
        public long uid;
        public String nickname;
        public String avatar;
        public int gender;
        public long joinTime;

        /**
         * Running clear() here leaves both strings non-null, which writeTo and
         * computeSerializedSize need because they call equals on them.
         */
        public QueueUser() {
            clear();
        }

        public QueueUser clear() {
            uid = 0L;
            nickname = "";
            avatar = "";
            gender = 0;
            joinTime = 0L;
            // Setting cachedSize to -1 marks any size stored by getSerializedSize as stale, so the
            // next size query recomputes it from the reset fields.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A value of 0 is never written, so after decoding, a uid of 0 looks the same as a
            // missing uid.
            if (uid != 0L) {
                output.writeInt64(1, uid);
            }
            // nickname must not be null at write time, since equals is called on it; an empty
            // nickname is skipped like an absent one.
            if (!nickname.equals("")) {
                output.writeString(2, nickname);
            }
            if (!avatar.equals("")) {
                output.writeString(3, avatar);
            }
            // gender is written as an int32 varint, so a negative value takes 10 bytes on the wire
            // while values 0 to 127 take one.
            if (gender != 0) {
                output.writeInt32(4, gender);
            }
            if (joinTime != 0L) {
                output.writeInt64(5, joinTime);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // This adds the same fields under the same conditions as writeTo. If the two disagree,
            // the length prefix written for a QueueUser inside QueryQueueResponse would not match
            // the bytes that follow it.
            int size = super.computeSerializedSize();
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
            }
            if (!nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, nickname);
            }
            if (!avatar.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, avatar);
            }
            if (gender != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, gender);
            }
            if (joinTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, joinTime);
            }
            return size;
        }

        @Override
        public QueueUser mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Each tag is the field number shifted left three bits, ORed with the wire type: 8 is
            // field 1 varint (1<<3|0), 18 is field 2 length-delimited (2<<3|2), and 40 is field 5
            // varint (5<<3|0).
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 when the input runs out, or when a nested read reaches its
                    // length limit, and that ends the parse.
                    case 0:
                        return this;
                    case 8:
                        // The last occurrence of a field wins. Nothing is cleared before merging,
                        // so fields absent from the input keep whatever value the object already
                        // held.
                        uid = input.readInt64();
                        break;
                    case 18:
                        nickname = input.readString();
                        break;
                    case 26:
                        avatar = input.readString();
                        break;
                    case 32:
                        gender = input.readInt32();
                        break;
                    case 40:
                        joinTime = input.readInt64();
                        break;
                    default:
                        // Tags not listed above are skipped and parsing continues;
                        // parseUnknownField returns false on an end-group tag, and that also stops
                        // the parse.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Asks for the queue of one room, with roomId as field 1 (tag 8). A roomId of 0 serializes to
     * zero bytes.
     */
    final class QueryQueueRequest extends MessageNano {
        public long roomId;

        public QueryQueueRequest() {
            clear();
        }

        public QueryQueueRequest clear() {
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
        public QueryQueueRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
     * Reply to a queue query: result is field 1, msg is field 2, and users is repeated field 3,
     * each element a length-prefixed QueueUser.
     */
    final class QueryQueueResponse extends MessageNano {
        public int result;
        public String msg;
        public QueueUser[] users;

        public QueryQueueResponse() {
            clear();
        }

        public QueryQueueResponse clear() {
            result = 0;
            msg = "";
            // An empty array rather than null lets the write and size loops iterate without a null
            // check. It also drops users merged by an earlier parse.
            users = new QueueUser[0];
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
            // Each non-null element becomes its own field 3 entry, in array order. Null slots are
            // skipped, so the number of entries on the wire can be smaller than users.length.
            for (QueueUser element : users) {
                if (element != null) {
                    output.writeMessage(3, element);
                }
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
            for (QueueUser element : users) {
                if (element != null) {
                    // computeMessageSize covers the tag, the length varint and the nested
                    // QueueUser's own size.
                    size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
            return size;
        }

        @Override
        public QueryQueueResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 26: {
                        // The library counts how many field 3 entries follow back to back,
                        // including the one whose tag was just read, then rewinds so they can be
                        // read for real.
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        // Parsed users are appended after any already present. For example, with 2
                        // existing users and 3 consecutive entries, grown has length 5, slots 0
                        // and 1 are copied, and slots 2 to 4 are filled from the input.
                        int i = users.length;
                        QueueUser[] grown = new QueueUser[i + length];
                        System.arraycopy(users, 0, grown, 0, i);
                        // Every entry except the last is followed by readTag, which consumes the
                        // next tag 26 that the count above guarantees is there.
                        for (; i < grown.length - 1; i++) {
                            grown[i] = new QueueUser();
                            input.readMessage(grown[i]);
                            input.readTag();
                        }
                        // The last entry is read without taking a tag, so the outer loop's readTag
                        // sees whatever field follows the run.
                        grown[i] = new QueueUser();
                        input.readMessage(grown[i]);
                        // users is replaced only after every entry has parsed, so an IOException
                        // part-way through leaves the previous array in place.
                        users = grown;
                        break;
                    }
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Asks for an operation on a room's queue: roomId, uid, op and operatorUid are fields 1 to 4,
     * read back with tags 8, 16, 24 and 32. op is an int32 carried as is; no set of values is
     * defined in this code.
     */
    final class OperateQueueRequest extends MessageNano {
        public long roomId;
        public long uid;
        public int op;
        public long operatorUid;

        public OperateQueueRequest() {
            clear();
        }

        public OperateQueueRequest clear() {
            roomId = 0L;
            uid = 0L;
            op = 0;
            operatorUid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (uid != 0L) {
                output.writeInt64(2, uid);
            }
            if (op != 0) {
                output.writeInt32(3, op);
            }
            if (operatorUid != 0L) {
                output.writeInt64(4, operatorUid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, uid);
            }
            if (op != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, op);
            }
            if (operatorUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, operatorUid);
            }
            return size;
        }

        @Override
        public OperateQueueRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 16:
                        uid = input.readInt64();
                        break;
                    case 24:
                        op = input.readInt32();
                        break;
                    case 32:
                        operatorUid = input.readInt64();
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
     * Outcome of a queue operation: result as field 1 and msg as field 2, either of which is
     * omitted when it holds its default.
     */
    final class OperateQueueResponse extends MessageNano {
        public int result;
        public String msg;

        public OperateQueueResponse() {
            clear();
        }

        public OperateQueueResponse clear() {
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
        public OperateQueueResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
     * Asks whether uid (field 2) is queued in roomId (field 1).
     */
    final class IsUserInQueueRequest extends MessageNano {
        public long roomId;
        public long uid;

        public IsUserInQueueRequest() {
            clear();
        }

        public IsUserInQueueRequest clear() {
            roomId = 0L;
            uid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (uid != 0L) {
                output.writeInt64(2, uid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, uid);
            }
            return size;
        }

        @Override
        public IsUserInQueueRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 16:
                        uid = input.readInt64();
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
     * Reply to the membership check: result, msg, and inQueue as bool field 3.
     */
    final class IsUserInQueueResponse extends MessageNano {
        public int result;
        public String msg;
        public boolean inQueue;

        public IsUserInQueueResponse() {
            clear();
        }

        public IsUserInQueueResponse clear() {
            result = 0;
            msg = "";
            inQueue = false;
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
            // false is never written, so a reply with inQueue false and one lacking field 3 decode
            // the same way; true costs two bytes, tag 24 plus 1.
            if (inQueue != false) {
                output.writeBool(3, inQueue);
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
            if (inQueue != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, inQueue);
            }
            return size;
        }

        @Override
        public IsUserInQueueResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        inQueue = input.readBool();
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
     * Ping carrying roomId and uid as fields 1 and 2, with the same layout as
     * IsUserInQueueRequest.
     */
    final class PingRequest extends MessageNano {
        public long roomId;
        public long uid;

        public PingRequest() {
            clear();
        }

        public PingRequest clear() {
            roomId = 0L;
            uid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (uid != 0L) {
                output.writeInt64(2, uid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, uid);
            }
            return size;
        }

        @Override
        public PingRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 16:
                        uid = input.readInt64();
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
     * Ping reply holding only result and msg; a reply with result 0 and an empty msg serializes to
     * zero bytes.
     */
    final class PingResponse extends MessageNano {
        public int result;
        public String msg;

        public PingResponse() {
            clear();
        }

        public PingResponse clear() {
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
        public PingResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
}
