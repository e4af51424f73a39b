/*
 * Protocol messages in the protobuf nano style, one final class per message, each keeping its
 * fields as public members. A sender fills the fields and serialises through MessageNano, which
 * asks computeSerializedSize for the length and writeTo for the bytes. A receiver hands a stream
 * to mergeFrom, which reads tag after tag until a 0 tag or an end-group and stores each field it
 * knows. clear() and these three methods must agree field by field: writeTo and
 * computeSerializedSize skip exactly the same defaults (0, empty string, false, null) that clear()
 * sets, so an absent field reads back as its default. GetRoomMouldRsp nests RoomMould entries,
 * GetRoomBlackRsp nests UserInfo entries, and RoomLatestInfoNotice nests a Roominfo.RoomInfo.
 */
package com.brilano.book.protocol.yyp.bean.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

/**
 * Messages of the chaseread_roommanager, chaseread_pinguser services (templates, room edits, black list, seats, notices, media tokens).
 */
public interface RoomManager {

    /**
     * A template as listed by GetRoomMouldRsp, with its id as field 1 (int64) and its name as
     * field 2 (string).
     */
    final class RoomMould extends MessageNano {
        public long mouldId;
        public String name;

        public RoomMould() {
            // Every constructor here calls clear(), so a new message starts at the same defaults
            // that writeTo leaves out and that an empty wire message reads back as.
            clear();
        }

        /**
         * Resets every field to the value writeTo skips and returns this, so an instance can be
         * reused: clear().mergeFrom(input) reads a fresh message into it.
         */
        public RoomMould clear() {
            mouldId = 0L;
            name = "";
            // -1 marks the cached serialized size as unknown, so the next size query recomputes it
            // instead of returning a length from before the reset.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A zero id is not written at all. Since clear() also sets 0, a reader cannot tell a
            // zero id from an absent one.
            if (mouldId != 0L) {
                output.writeInt64(1, mouldId);
            }
            if (!name.equals("")) {
                output.writeString(2, name);
            }
            // The fields go out in field-number order, 1 then 2, before the base call.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The size must count exactly the fields writeTo writes, because a nested RoomMould is
            // written with this length as its prefix and a mismatch would shift every byte after
            // it. Example: mouldId 300 needs 1 tag byte plus a 2-byte varint, and name "ab" needs
            // 1 tag byte, 1 length byte and 2 bytes, 7 in all.
            int size = super.computeSerializedSize();
            if (mouldId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, mouldId);
            }
            if (!name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, name);
            }
            return size;
        }

        @Override
        public RoomMould mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag yields 0 at the end of the input, or at the length limit set while this
                // message is read as a nested entry, and that 0 ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    // No field can have tag 0, since field numbers begin at 1, so a 0 tag only
                    // marks the end.
                    case 0:
                        return this;
                    // A tag is the field number shifted left by 3 plus the wire type. So 8 is
                    // field 1 as a varint (1×8+0), and 18 below is field 2 as length-delimited
                    // (2×8+2).
                    case 8:
                        mouldId = input.readInt64();
                        break;
                    case 18:
                        // readString decodes UTF-8 after a varint length. An empty string on the
                        // wire and an absent field both end as "".
                        name = input.readString();
                        break;
                    default:
                        // An unknown field is skipped and not kept, so serialising the message
                        // again drops it. false comes back for an end-group tag, which closes this
                        // message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Asks for a room's templates by room id, its only field (field 1, int64).
     */
    final class GetRoomMouldReq extends MessageNano {
        public long roomId;

        public GetRoomMouldReq() {
            clear();
        }

        public GetRoomMouldReq clear() {
            roomId = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A room id of 0 writes nothing, so the whole request serialises to zero bytes and a
            // reader sees roomId 0.
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: roomId 1 costs 2 bytes (tag 8 and the varint 1), while roomId -1 costs 11,
            // because a negative int64 always takes a 10-byte varint.
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            return size;
        }

        @Override
        public GetRoomMouldReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Each pass reads one field, so a request of 0 bytes returns at once with roomId 0.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        // If field 1 repeats, each value overwrites the last, so the last roomId
                        // in the stream wins.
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
     * The answer to GetRoomMouldReq: a result code and message as fields 1 and 2, the strings
     * title, notice and cover as fields 3 to 5, coverStatus as field 6, mouldId as field 7, and
     * the template list as repeated field 8.
     */
    final class GetRoomMouldRsp extends MessageNano {
        public int result;
        public String msg;
        public String title;
        public String notice;
        public String cover;
        public int coverStatus;
        public long mouldId;
        public RoomMould[] moulds;

        public GetRoomMouldRsp() {
            clear();
        }

        /**
         * Resets every scalar to its default and the template list to a fresh empty array. An
         * array that a caller took before clear() is left as it was.
         */
        public GetRoomMouldRsp clear() {
            result = 0;
            msg = "";
            title = "";
            notice = "";
            cover = "";
            coverStatus = 0;
            mouldId = 0L;
            // An empty array rather than null, so writeTo, the size loop and the append in
            // mergeFrom can iterate it without a null check.
            moulds = new RoomMould[0];
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // result is written only when non-zero, so a reader of a message without field 1 sees
            // 0.
            if (result != 0) {
                output.writeInt32(1, result);
            }
            if (!msg.equals("")) {
                output.writeString(2, msg);
            }
            if (!title.equals("")) {
                output.writeString(3, title);
            }
            if (!notice.equals("")) {
                output.writeString(4, notice);
            }
            if (!cover.equals("")) {
                output.writeString(5, cover);
            }
            // coverStatus is only compared with 0 here; its codes are carried unchanged.
            if (coverStatus != 0) {
                output.writeInt32(6, coverStatus);
            }
            if (mouldId != 0L) {
                output.writeInt64(7, mouldId);
            }
            // Each template becomes its own field-8 entry, one per array slot. Null slots are
            // skipped, so they vanish on the wire and the reader's array is shorter.
            for (RoomMould element : moulds) {
                if (element != null) {
                    output.writeMessage(8, element);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: result 0, msg "", title "ab" and one empty RoomMould cost 0 + 0 + 4 + 2 = 6
            // bytes, because an empty template still takes its tag and a zero length.
            int size = super.computeSerializedSize();
            if (result != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, result);
            }
            if (!msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, msg);
            }
            if (!title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, title);
            }
            if (!notice.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, notice);
            }
            if (!cover.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, cover);
            }
            if (coverStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, coverStatus);
            }
            if (mouldId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, mouldId);
            }
            // Each entry costs 1 tag byte, a varint length and the template's own size. A
            // RoomMould with mouldId 5 and no name is 2 bytes, so its entry is 1 + 1 + 2 = 4.
            for (RoomMould element : moulds) {
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                }
            }
            return size;
        }

        @Override
        public GetRoomMouldRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 26:
                        title = input.readString();
                        break;
                    case 34:
                        notice = input.readString();
                        break;
                    case 42:
                        cover = input.readString();
                        break;
                    // 48 is field 6 as a varint (6×8+0), and 56 is field 7 (7×8+0).
                    case 48:
                        coverStatus = input.readInt32();
                        break;
                    case 56:
                        mouldId = input.readInt64();
                        break;
                    // 66 is field 8 as length-delimited (8×8+2), with one template per occurrence.
                    case 66: {
                        // Counts how many field-8 entries follow back to back, this one included,
                        // then rewinds, so the array grows once per run instead of once per entry.
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                        // New entries go after the ones already held. mergeFrom appends rather
                        // than replaces, so merging into an instance that was not cleared keeps
                        // its old templates.
                        int i = moulds.length;
                        RoomMould[] grown = new RoomMould[i + length];
                        System.arraycopy(moulds, 0, grown, 0, i);
                        // All but the last entry of the run are read here, each followed by
                        // readTag to step over the next identical tag. Example: an empty array and
                        // three adjacent entries give a length of 3, with slots 0 and 1 filled in
                        // this loop and slot 2 after it.
                        for (; i < grown.length - 1; i++) {
                            grown[i] = new RoomMould();
                            input.readMessage(grown[i]);
                            input.readTag();
                        }
                        // The last entry of the run is read without a following readTag, which
                        // leaves the next tag for the outer loop.
                        grown[i] = new RoomMould();
                        input.readMessage(grown[i]);
                        // A later run of field 8 that is not adjacent comes back to this case with
                        // i at the current length, so it is appended too.
                        moulds = grown;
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
     * Edits a room, carrying its id as field 1 and a string-to-string map of the values to change
     * as field 2.
     */
    final class ModifyRoomInfoReq extends MessageNano {
        public long roomId;
        public Map<String, String> info;

        public ModifyRoomInfoReq() {
            clear();
        }

        public ModifyRoomInfoReq clear() {
            roomId = 0L;
            // null, not an empty map: a null map writes nothing, and mergeFrom creates a map when
            // it reads the first entry.
            info = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (info != null) {
                // The map goes out as one field-2 entry per key, each a small message with the key
                // as field 1 and the value as field 2. An empty map writes no entries, the same
                // bytes as null.
                InternalNano.serializeMapField(output, info, 2, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (info != null) {
                // Each entry is counted as a nested message. For key "t" and value "ab", the inner
                // message is 3 + 4 = 7 bytes, so the entry costs 1 tag byte + 1 length byte + 7 =
                // 9.
                size += InternalNano.computeMapFieldSize(info, 2, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            return size;
        }

        @Override
        public ModifyRoomInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 18:
                        // Reads one entry per field-2 occurrence. 10 and 18 are the inner key and
                        // value tags, and the empty string is the value when an entry has none. A
                        // key seen again overwrites the earlier value.
                        info = InternalNano.mergeMapEntry(input, info, MapFactories.getMapFactory(), InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, "", 10, 18);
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
     * The outcome of an edit, as a result code and a message.
     */
    final class ModifyRoomInfoRsp extends MessageNano {
        public int result;
        public String msg;

        public ModifyRoomInfoRsp() {
            clear();
        }

        public ModifyRoomInfoRsp clear() {
            result = 0;
            // The empty string rather than null, so the equals checks in writeTo and
            // computeSerializedSize can run on a fresh message.
            msg = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A negative result is written as a 10-byte varint, because int32 values are
            // sign-extended to 64 bits on the wire, so result -1 costs 11 bytes with its tag.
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
        public ModifyRoomInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        // Without a field-1 entry, result keeps the 0 from clear() or whatever an
                        // earlier merge left.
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
     * A black-list action in a room, carrying the room, the user it targets (toUid) and a type
     * code as fields 1 to 3.
     */
    final class DoRoomBlackActionReq extends MessageNano {
        public long roomId;
        public long toUid;
        public int type;

        public DoRoomBlackActionReq() {
            clear();
        }

        public DoRoomBlackActionReq clear() {
            roomId = 0L;
            toUid = 0L;
            type = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (toUid != 0L) {
                // toUid is field 2, read back under tag 16 (2×8+0).
                output.writeInt64(2, toUid);
            }
            if (type != 0) {
                output.writeInt32(3, type);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (toUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, toUid);
            }
            if (type != 0) {
                // Example: roomId 1, toUid 1 and type 2 cost 2 bytes each, 6 in all. A type of 0
                // would drop its 2 bytes and read back as 0.
                size += CodedOutputByteBufferNano.computeInt32Size(3, type);
            }
            return size;
        }

        @Override
        public DoRoomBlackActionReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 16:
                        toUid = input.readInt64();
                        break;
                    case 24:
                        // 24 is field 3 as a varint (3×8+0).
                        type = input.readInt32();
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
     * The outcome of a black-list action, with the result code as field 1 and the message as field
     * 2.
     */
    final class DoRoomBlackActionRsp extends MessageNano {
        public int result;
        public String msg;

        public DoRoomBlackActionRsp() {
            clear();
        }

        public DoRoomBlackActionRsp clear() {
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
            // Example: result 0 and msg "ok" give 0 + 4 bytes, because the zero result is left
            // out.
            return size;
        }

        @Override
        public DoRoomBlackActionRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        result = input.readInt32();
                        break;
                    case 18:
                        // If msg repeats, the later text replaces the earlier; strings are not
                        // joined.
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
     * One user in a black list, with uid, nickName, avatar and gender as fields 1 to 4.
     * GetRoomBlackRsp nests it.
     */
    final class UserInfo extends MessageNano {
        public long uid;
        public String nickName;
        public String avatar;
        public int gender;

        public UserInfo() {
            clear();
        }

        public UserInfo clear() {
            uid = 0L;
            nickName = "";
            avatar = "";
            gender = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (uid != 0L) {
                output.writeInt64(1, uid);
            }
            // nickName and avatar must be non-null here, because equals is called on them. clear()
            // and readString both leave strings non-null.
            if (!nickName.equals("")) {
                output.writeString(2, nickName);
            }
            if (!avatar.equals("")) {
                output.writeString(3, avatar);
            }
            if (gender != 0) {
                output.writeInt32(4, gender);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
            }
            if (!nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, nickName);
            }
            if (!avatar.equals("")) {
                // computeStringSize counts UTF-8 bytes, not chars. An avatar of 100 ASCII chars
                // costs 1 tag byte + 1 length byte + 100 = 102 bytes, while a two-char name whose
                // chars need 3 bytes each costs 1 + 1 + 6 = 8.
                size += CodedOutputByteBufferNano.computeStringSize(3, avatar);
            }
            if (gender != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, gender);
            }
            return size;
        }

        @Override
        public UserInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        uid = input.readInt64();
                        break;
                    case 18:
                        nickName = input.readString();
                        break;
                    case 26:
                        avatar = input.readString();
                        break;
                    // 32 is field 4 as a varint (4×8+0).
                    case 32:
                        gender = input.readInt32();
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
     * Asks for a room's black list by room id (field 1).
     */
    final class GetRoomBlackReq extends MessageNano {
        public long roomId;

        public GetRoomBlackReq() {
            clear();
        }

        public GetRoomBlackReq clear() {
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
        public GetRoomBlackReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        // The last roomId in the stream wins, and a room id of 0 is the same as
                        // none.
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
     * The black list, carrying a result code, a message, and one UserInfo per listed user in field
     * 3.
     */
    final class GetRoomBlackRsp extends MessageNano {
        public int result;
        public String msg;
        public UserInfo[] users;

        public GetRoomBlackRsp() {
            clear();
        }

        public GetRoomBlackRsp clear() {
            result = 0;
            msg = "";
            // Starts empty, so the loops below and the append in mergeFrom never see null.
            users = new UserInfo[0];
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
            for (UserInfo element : users) {
                if (element != null) {
                    // Each user is written as a length-prefixed field-3 message whose prefix comes
                    // from that UserInfo's own size, so its writeTo and computeSerializedSize must
                    // agree.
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
            for (UserInfo element : users) {
                if (element != null) {
                    // Example: two users, each with only uid 7 (2 bytes inside), cost 1 + 1 + 2 =
                    // 4 bytes apiece, 8 for the list.
                    size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
            return size;
        }

        @Override
        public GetRoomBlackRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    // 26 is field 3 as length-delimited (3×8+2). The list grows and appends the
                    // same way as the template list: with 2 users held and a run of 3, the array
                    // grows to 5 and slots 2 to 4 are filled here.
                    case 26: {
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = users.length;
                        UserInfo[] grown = new UserInfo[i + length];
                        System.arraycopy(users, 0, grown, 0, i);
                        for (; i < grown.length - 1; i++) {
                            grown[i] = new UserInfo();
                            input.readMessage(grown[i]);
                            input.readTag();
                        }
                        grown[i] = new UserInfo();
                        input.readMessage(grown[i]);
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
     * A general room operation. Fields 1 to 4 are the room, user, operator and target uids, 5 to 7
     * are seatIndex, opType and type, 8 is the extra string and 9 is the string map operateData.
     */
    final class DoUniversalReq extends MessageNano {
        public long roomId;
        public long uid;
        public long operatorUid;
        public long targetUid;
        public int seatIndex;
        public int opType;
        public int type;
        public String extra;
        public Map<String, String> operateData;

        public DoUniversalReq() {
            clear();
        }

        /**
         * Sets all uids and codes to 0, extra to "" and operateData to null, which writeTo reads
         * as nothing to send.
         */
        public DoUniversalReq clear() {
            roomId = 0L;
            uid = 0L;
            operatorUid = 0L;
            targetUid = 0L;
            seatIndex = 0;
            opType = 0;
            type = 0;
            extra = "";
            operateData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Four uids in a row, fields 1 to 4, and any of them at 0 is absent on the wire.
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (uid != 0L) {
                output.writeInt64(2, uid);
            }
            if (operatorUid != 0L) {
                output.writeInt64(3, operatorUid);
            }
            if (targetUid != 0L) {
                output.writeInt64(4, targetUid);
            }
            if (seatIndex != 0) {
                // seatIndex 0 is not written and reads back as 0, so seat 0 and no seat look alike
                // to the receiver.
                output.writeInt32(5, seatIndex);
            }
            if (opType != 0) {
                output.writeInt32(6, opType);
            }
            if (type != 0) {
                output.writeInt32(7, type);
            }
            if (!extra.equals("")) {
                output.writeString(8, extra);
            }
            if (operateData != null) {
                // operateData uses field 9, so each entry's tag is 74 (9×8+2). Inside an entry,
                // the key and value are still fields 1 and 2.
                InternalNano.serializeMapField(output, operateData, 9, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // With all nine fields at their defaults, the size is 0 and the request is empty.
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, uid);
            }
            if (operatorUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, operatorUid);
            }
            if (targetUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, targetUid);
            }
            if (seatIndex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, seatIndex);
            }
            if (opType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, opType);
            }
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, type);
            }
            if (!extra.equals("")) {
                // Example: extra "x" is 3 bytes (tag, length, one byte), and opType 1 and type 1
                // add 2 bytes each.
                size += CodedOutputByteBufferNano.computeStringSize(8, extra);
            }
            if (operateData != null) {
                size += InternalNano.computeMapFieldSize(operateData, 9, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            return size;
        }

        @Override
        public DoUniversalReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        operatorUid = input.readInt64();
                        break;
                    case 32:
                        targetUid = input.readInt64();
                        break;
                    // 40 is field 5 as a varint (5×8+0), 48 is field 6 and 56 is field 7.
                    case 40:
                        seatIndex = input.readInt32();
                        break;
                    case 48:
                        opType = input.readInt32();
                        break;
                    case 56:
                        type = input.readInt32();
                        break;
                    // 66 here is field 8, the extra string. The same number stood for the template
                    // list in GetRoomMouldRsp, because tags are per message.
                    case 66:
                        extra = input.readString();
                        break;
                    case 74:
                        // Entries merge into any map already held, so keys from an earlier merge
                        // stay unless they are overwritten.
                        operateData = InternalNano.mergeMapEntry(input, operateData, MapFactories.getMapFactory(), InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, "", 10, 18);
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
     * The answer to a general operation: a numeric code as field 1, a message as field 2 and a
     * result string as field 3. Unlike the other responses here, result is text and the numeric
     * field is named code.
     */
    final class DoUniversalRsp extends MessageNano {
        public int code;
        public String message;
        public String result;

        public DoUniversalRsp() {
            clear();
        }

        public DoUniversalRsp clear() {
            code = 0;
            message = "";
            result = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (code != 0) {
                output.writeInt32(1, code);
            }
            if (!message.equals("")) {
                output.writeString(2, message);
            }
            // result is a string here, so it is skipped when empty rather than when 0.
            if (!result.equals("")) {
                output.writeString(3, result);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            }
            if (!message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, message);
            }
            if (!result.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, result);
            }
            // Example: code 0, message "" and result "abc" give 5 bytes, all from field 3.
            return size;
        }

        @Override
        public DoUniversalRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        code = input.readInt32();
                        break;
                    case 18:
                        message = input.readString();
                        break;
                    case 26:
                        result = input.readString();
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
     * A heartbeat from a user in a room, with roomId, uid and a sequence number seq, all int64, as
     * fields 1 to 3.
     */
    final class HeartbeatReq extends MessageNano {
        public long roomId;
        public long uid;
        public long seq;

        public HeartbeatReq() {
            clear();
        }

        public HeartbeatReq clear() {
            roomId = 0L;
            uid = 0L;
            seq = 0L;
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
            if (seq != 0L) {
                // seq 0 is not sent and reads back as 0, so in a sequence that starts at 0, the
                // first value is absent on the wire.
                output.writeInt64(3, seq);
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
            if (seq != 0L) {
                // Example: roomId 1000, uid 1 and seq 128 cost 3 + 2 + 3 = 8 bytes, because 1000
                // and 128 each need 2 varint bytes.
                size += CodedOutputByteBufferNano.computeInt64Size(3, seq);
            }
            return size;
        }

        @Override
        public HeartbeatReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        // A later message's seq replaces the earlier one only if it was written,
                        // that is, only if it is non-zero.
                        seq = input.readInt64();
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
     * Has the same fields and field numbers as HeartbeatReq (roomId, uid, seq as fields 1 to 3),
     * so the bytes of one parse as the other.
     */
    final class PingUserRly extends MessageNano {
        public long roomId;
        public long uid;
        public long seq;

        public PingUserRly() {
            clear();
        }

        public PingUserRly clear() {
            roomId = 0L;
            uid = 0L;
            seq = 0L;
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
            if (seq != 0L) {
                output.writeInt64(3, seq);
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
            // Example: all three fields at 1 make 6 bytes, and all three at 0 make an empty
            // message.
            if (seq != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, seq);
            }
            return size;
        }

        /**
         * Because the layout matches HeartbeatReq, a reply with seq 5 serialises to exactly the
         * bytes of a HeartbeatReq with the same three values.
         */
        @Override
        public PingUserRly mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        seq = input.readInt64();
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
     * A management notice for a room: a type code, the user concerned, the room, the operator, the
     * extra and content strings, and a seatIndex, as fields 1 to 7.
     */
    final class ManagerNotice extends MessageNano {
        public int type;
        public long uid;
        public long roomId;
        public long operatorUid;
        public String extra;
        public String content;
        public int seatIndex;

        public ManagerNotice() {
            clear();
        }

        public ManagerNotice clear() {
            type = 0;
            uid = 0L;
            roomId = 0L;
            operatorUid = 0L;
            extra = "";
            content = "";
            seatIndex = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (type != 0) {
                // The field order differs from DoUniversalReq: here type is field 1 and roomId is
                // field 3, so the two cannot share parsing code.
                output.writeInt32(1, type);
            }
            if (uid != 0L) {
                output.writeInt64(2, uid);
            }
            if (roomId != 0L) {
                output.writeInt64(3, roomId);
            }
            if (operatorUid != 0L) {
                output.writeInt64(4, operatorUid);
            }
            if (!extra.equals("")) {
                output.writeString(5, extra);
            }
            if (!content.equals("")) {
                output.writeString(6, content);
            }
            if (seatIndex != 0) {
                // seatIndex 0 is dropped and reads back as 0.
                output.writeInt32(7, seatIndex);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, uid);
            }
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, roomId);
            }
            if (operatorUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, operatorUid);
            }
            if (!extra.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, extra);
            }
            if (!content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, content);
            }
            if (seatIndex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, seatIndex);
            }
            return size;
        }

        @Override
        public ManagerNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        type = input.readInt32();
                        break;
                    case 16:
                        uid = input.readInt64();
                        break;
                    case 24:
                        roomId = input.readInt64();
                        break;
                    case 32:
                        operatorUid = input.readInt64();
                        break;
                    // 42 is field 5 as length-delimited (5×8+2) and 50 is field 6 (6×8+2), while
                    // 56 is field 7 as a varint.
                    case 42:
                        extra = input.readString();
                        break;
                    case 50:
                        content = input.readString();
                        break;
                    case 56:
                        seatIndex = input.readInt32();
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
     * Pushes a room's latest info, with the room id as field 1 and a nested Roominfo.RoomInfo as
     * field 2.
     */
    final class RoomLatestInfoNotice extends MessageNano {
        public long roomId;
        public Roominfo.RoomInfo roomInfo;

        public RoomLatestInfoNotice() {
            clear();
        }

        public RoomLatestInfoNotice clear() {
            roomId = 0L;
            // null means no room info. writeTo leaves field 2 out, and a reader that finds no
            // field-2 entry keeps roomInfo null, so callers must check it.
            roomInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (roomInfo != null) {
                // Written as tag 18, then a length prefix taken from the nested message's size,
                // then its bytes.
                output.writeMessage(2, roomInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (roomInfo != null) {
                // The nested message costs 1 tag byte, the varint length and the RoomInfo's own
                // size, so a 200-byte RoomInfo costs 1 + 2 + 200 = 203.
                size += CodedOutputByteBufferNano.computeMessageSize(2, roomInfo);
            }
            return size;
        }

        @Override
        public RoomLatestInfoNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 18:
                        // The nested message is created once and reused, so a second field-2 entry
                        // merges into the first instead of replacing it. Only clear() drops an
                        // older RoomInfo.
                        if (roomInfo == null) {
                            roomInfo = new Roominfo.RoomInfo();
                        }
                        // readMessage limits reading to the prefixed length, so the nested
                        // mergeFrom meets a 0 tag at that limit and returns control here.
                        input.readMessage(roomInfo);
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
     * A broadcast pushed to clients in a room, with the room id as field 1 and a data string as
     * field 2.
     */
    final class ClientBroadcastNotice extends MessageNano {
        public long roomId;
        public String data;

        public ClientBroadcastNotice() {
            clear();
        }

        public ClientBroadcastNotice clear() {
            roomId = 0L;
            data = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (!data.equals("")) {
                // data is carried as given. An empty string is left out and reads back as empty.
                output.writeString(2, data);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (!data.equals("")) {
                // Example: roomId 1 and data of 300 ASCII chars cost 2 + (1 + 2 + 300) = 305
                // bytes, because the length 300 needs a 2-byte varint.
                size += CodedOutputByteBufferNano.computeStringSize(2, data);
            }
            return size;
        }

        @Override
        public ClientBroadcastNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 18:
                        data = input.readString();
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
     * Asks for a broadcast. It has the same fields and field numbers as ClientBroadcastNotice, so
     * a request's bytes parse as the notice.
     */
    final class DoBroadcastReq extends MessageNano {
        public long roomId;
        public String data;

        public DoBroadcastReq() {
            clear();
        }

        public DoBroadcastReq clear() {
            roomId = 0L;
            data = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (!data.equals("")) {
                output.writeString(2, data);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                // Example: roomId 0 and data "" give an empty message, which the reader takes as
                // room 0 with no data.
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (!data.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, data);
            }
            return size;
        }

        @Override
        public DoBroadcastReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 18:
                        data = input.readString();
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
     * The outcome of a broadcast request, as a result code and a message.
     */
    final class DoBroadcastRsp extends MessageNano {
        public int result;
        public String msg;

        public DoBroadcastRsp() {
            clear();
        }

        public DoBroadcastRsp clear() {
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
        public DoBroadcastRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        // A result of -1 reads back as -1, because readInt32 truncates the 10-byte
                        // varint to 32 bits.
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
     * Asks whether a room exists, by id (field 1).
     */
    final class IsRoomExistReq extends MessageNano {
        public long roomId;

        public IsRoomExistReq() {
            clear();
        }

        public IsRoomExistReq clear() {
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
        public IsRoomExistReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        // A negative id takes all 10 varint bytes to read back, and unknown tags
                        // in the stream are skipped.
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
     * The answer: a result code, a message and the exist flag (field 3, bool).
     */
    final class IsRoomExistResp extends MessageNano {
        public int result;
        public String msg;
        public boolean exist;

        public IsRoomExistResp() {
            clear();
        }

        public IsRoomExistResp clear() {
            result = 0;
            msg = "";
            // false is the default, so a response that omits field 3 reads as not existing.
            exist = false;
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
            if (exist != false) {
                // Written only when true. A bool costs 2 bytes with its tag, so a true flag alone
                // makes a 2-byte message.
                output.writeBool(3, exist);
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
            if (exist != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, exist);
            }
            return size;
        }

        @Override
        public IsRoomExistResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    // 24 is field 3 as a varint (3×8+0), and readBool takes any non-zero varint as
                    // true.
                    case 24:
                        exist = input.readBool();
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
     * Asks for a token for a user in a room, with the room id and uid as fields 1 and 2.
     */
    final class GetAuthTokenReq extends MessageNano {
        public long roomId;
        public long uid;

        public GetAuthTokenReq() {
            clear();
        }

        public GetAuthTokenReq clear() {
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
            // Example: roomId 1 and uid 300 give 2 + 3 = 5 bytes.
            return size;
        }

        @Override
        public GetAuthTokenReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
     * The answer: a result code, a message and the token string as field 3.
     */
    final class GetAuthTokenResp extends MessageNano {
        public int result;
        public String msg;
        public String token;

        public GetAuthTokenResp() {
            clear();
        }

        public GetAuthTokenResp clear() {
            result = 0;
            msg = "";
            token = "";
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
            // An empty token is not written, so a reader gets the empty string from clear(), never
            // null.
            if (!token.equals("")) {
                output.writeString(3, token);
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
            if (!token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, token);
            }
            return size;
        }

        @Override
        public GetAuthTokenResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 26:
                        // 26 is field 3 as length-delimited (3×8+2).
                        token = input.readString();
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
     * A seat request: the room, the user, seatIndex, an action code, a flag and the operator uid,
     * as fields 1 to 6.
     */
    final class SeatManagerRequest extends MessageNano {
        public long roomId;
        public long uid;
        public int seatIndex;
        public int action;
        public int flag;
        public long operatorUid;

        public SeatManagerRequest() {
            clear();
        }

        public SeatManagerRequest clear() {
            roomId = 0L;
            uid = 0L;
            seatIndex = 0;
            action = 0;
            flag = 0;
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
            if (seatIndex != 0) {
                output.writeInt32(3, seatIndex);
            }
            if (action != 0) {
                output.writeInt32(4, action);
            }
            if (flag != 0) {
                // flag and action are plain int32 codes. A 0 in either is not written and reads
                // back as 0.
                output.writeInt32(5, flag);
            }
            if (operatorUid != 0L) {
                output.writeInt64(6, operatorUid);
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
            if (seatIndex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, seatIndex);
            }
            if (action != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, action);
            }
            if (flag != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, flag);
            }
            if (operatorUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, operatorUid);
            }
            // Example: roomId 1, uid 1, seatIndex 3, action 1 and flag 0 give 2 + 2 + 2 + 2 = 8
            // bytes.
            return size;
        }

        @Override
        public SeatManagerRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        seatIndex = input.readInt32();
                        break;
                    case 32:
                        action = input.readInt32();
                        break;
                    case 40:
                        flag = input.readInt32();
                        break;
                    case 48:
                        // 48 is field 6 as a varint. operatorUid is the last field here, while
                        // ManageSeatRequest puts it at field 2.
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
     * The outcome of a seat request, as a result code and a message.
     */
    final class SeatManagerResponse extends MessageNano {
        public int result;
        public String msg;

        public SeatManagerResponse() {
            clear();
        }

        public SeatManagerResponse clear() {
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
        public SeatManagerResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        // result stays 0 when the field is absent, so a response without field 1
                        // reads the same as one with result 0.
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
     * A change on a seat: the room, an action code, the user with nick, avatar and gender, and the
     * seatIndex, as fields 1 to 7.
     */
    final class SeatUpdate extends MessageNano {
        public long roomId;
        public int action;
        public long uid;
        public String nick;
        public String avatar;
        public int gender;
        public int seatIndex;

        public SeatUpdate() {
            clear();
        }

        public SeatUpdate clear() {
            roomId = 0L;
            action = 0;
            uid = 0L;
            nick = "";
            avatar = "";
            gender = 0;
            seatIndex = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (action != 0) {
                output.writeInt32(2, action);
            }
            if (uid != 0L) {
                // uid is field 3 here, after action, unlike ManagerNotice, where uid is field 2.
                output.writeInt64(3, uid);
            }
            if (!nick.equals("")) {
                output.writeString(4, nick);
            }
            if (!avatar.equals("")) {
                output.writeString(5, avatar);
            }
            if (gender != 0) {
                output.writeInt32(6, gender);
            }
            if (seatIndex != 0) {
                output.writeInt32(7, seatIndex);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (action != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, action);
            }
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, uid);
            }
            if (!nick.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, nick);
            }
            if (!avatar.equals("")) {
                // Example: nick "ab" and avatar "" add 4 bytes, because an empty avatar costs
                // nothing.
                size += CodedOutputByteBufferNano.computeStringSize(5, avatar);
            }
            if (gender != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, gender);
            }
            if (seatIndex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, seatIndex);
            }
            return size;
        }

        @Override
        public SeatUpdate mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 16:
                        action = input.readInt32();
                        break;
                    case 24:
                        uid = input.readInt64();
                        break;
                    case 34:
                        nick = input.readString();
                        break;
                    case 42:
                        avatar = input.readString();
                        break;
                    case 48:
                        gender = input.readInt32();
                        break;
                    // An update for seat 0 arrives without field 7 and reads as seatIndex 0 from
                    // clear().
                    case 56:
                        seatIndex = input.readInt32();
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
     * A seat managed by an operator: the room, the operator uid, the user, seatIndex and action,
     * as fields 1 to 5.
     */
    final class ManageSeatRequest extends MessageNano {
        public long roomId;
        public long operatorUid;
        public long uid;
        public int seatIndex;
        public int action;

        public ManageSeatRequest() {
            clear();
        }

        public ManageSeatRequest clear() {
            roomId = 0L;
            operatorUid = 0L;
            uid = 0L;
            seatIndex = 0;
            action = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (operatorUid != 0L) {
                // operatorUid is field 2 here but field 6 in SeatManagerRequest, and seatIndex is
                // field 4 here but field 3 there, so values must not be copied across by field
                // number.
                output.writeInt64(2, operatorUid);
            }
            if (uid != 0L) {
                output.writeInt64(3, uid);
            }
            if (seatIndex != 0) {
                output.writeInt32(4, seatIndex);
            }
            if (action != 0) {
                output.writeInt32(5, action);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (operatorUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, operatorUid);
            }
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, uid);
            }
            if (seatIndex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, seatIndex);
            }
            if (action != 0) {
                // Example: roomId 1, operatorUid 2, uid 3, seatIndex 4 and action 5 cost 2 bytes
                // each, 10 in all.
                size += CodedOutputByteBufferNano.computeInt32Size(5, action);
            }
            return size;
        }

        @Override
        public ManageSeatRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 16:
                        // 16 is field 2 as a varint (2×8+0).
                        operatorUid = input.readInt64();
                        break;
                    case 24:
                        uid = input.readInt64();
                        break;
                    case 32:
                        seatIndex = input.readInt32();
                        break;
                    case 40:
                        action = input.readInt32();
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
     * The outcome of a seat management request, as a result code and a message.
     */
    final class ManageSeatResponse extends MessageNano {
        public int result;
        public String msg;

        public ManageSeatResponse() {
            clear();
        }

        public ManageSeatResponse clear() {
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
                // msg is compared with equals, so it must stay non-null between clear() and
                // writeTo.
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
        public ManageSeatResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        result = input.readInt32();
                        break;
                    case 18:
                        // msg is decoded from UTF-8, and if field 2 repeats, the last value is
                        // kept.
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
