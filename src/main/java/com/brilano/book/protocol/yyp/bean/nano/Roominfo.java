/*
 * Defines protobuf-nano message classes nested in one interface, each with public fields plus code
 * to size them, write them to the wire and parse them back. Serialization goes through writeTo,
 * which skips fields at their default value and writes the rest in field-number order.
 * computeSerializedSize tests the same conditions so the library can length-prefix nested messages
 * correctly. Parsing goes through mergeFrom, which loops over tags until end of input: it
 * overwrites scalars, appends to repeated arrays and merges into an existing nested message.
 * RoomInfo nests RoomInfoUser entries, the online-list response nests RoomUser entries and the
 * activity response nests ActivityH5Info entries.
 */
package com.brilano.book.protocol.yyp.bean.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Messages of the chaseread_roominfo service (room info, seats, online users, activity pages).
 */
public interface Roominfo {

    /**
     * One seat entry as carried in RoomInfo field 3. It has eleven fields numbered 1 to 11:
     * nickname and avatar are strings and the rest are varint integers.
     */
    final class RoomInfoUser extends MessageNano {
        /**
         * Written as int64 field 1. A value of 0 is not sent and reads back as 0, so on the wire a
         * zero uid cannot be told apart from an absent one.
         */
        public long uid;
        public int seatIndex;
        public int role;
        /**
         * Must stay non-null, because writeTo and computeSerializedSize call equals on it. clear
         * sets it to the empty string, which counts as absent.
         */
        public String nickname;
        public String avatar;
        public int gender;
        public int lockStatus;
        public int micBanStatus;
        public int micOffStatus;
        public int userStatus;
        /**
         * int64 field 11, which is why its tag in mergeFrom is 88 (11 << 3 with varint wire type
         * 0).
         */
        public long audioUid;

        /**
         * Starts from defaults through clear, so every String field is non-null and the cached
         * size is marked stale before first use.
         */
        public RoomInfoUser() {
            clear();
        }

        /**
         * Resets in place and returns this for chaining. Call it before reusing an instance for
         * parsing, because mergeFrom only overwrites fields it finds in the input.
         */
        public RoomInfoUser clear() {
            uid = 0L;
            seatIndex = 0;
            role = 0;
            nickname = "";
            avatar = "";
            gender = 0;
            lockStatus = 0;
            micBanStatus = 0;
            micOffStatus = 0;
            userStatus = 0;
            audioUid = 0L;
            // -1 tells MessageNano that the cached serialized size is stale, so the next
            // getSerializedSize recomputes it through computeSerializedSize.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero is the default and is omitted. For uid 300 this writes tag byte 8, then varint
            // bytes 0xAC 0x02, three bytes in all.
            if (uid != 0L) {
                output.writeInt64(1, uid);
            }
            if (seatIndex != 0) {
                // writeInt32 sign-extends negatives to 64 bits. A seatIndex of -1 therefore costs
                // ten varint bytes plus one tag byte.
                output.writeInt32(2, seatIndex);
            }
            if (role != 0) {
                output.writeInt32(3, role);
            }
            // The empty string counts as the default and is not written. A non-empty name goes out
            // as tag 34, a varint byte length, then its UTF-8 bytes.
            if (!nickname.equals("")) {
                output.writeString(4, nickname);
            }
            if (!avatar.equals("")) {
                output.writeString(5, avatar);
            }
            if (gender != 0) {
                output.writeInt32(6, gender);
            }
            if (lockStatus != 0) {
                output.writeInt32(7, lockStatus);
            }
            if (micBanStatus != 0) {
                output.writeInt32(8, micBanStatus);
            }
            if (micOffStatus != 0) {
                output.writeInt32(9, micOffStatus);
            }
            if (userStatus != 0) {
                output.writeInt32(10, userStatus);
            }
            if (audioUid != 0L) {
                output.writeInt64(11, audioUid);
            }
            // The base writer runs last; for a plain MessageNano it writes nothing, so the output
            // is exactly the fields above.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The base size is 0 for a plain MessageNano, which mirrors the empty super.writeTo.
            int size = super.computeSerializedSize();
            if (uid != 0L) {
                // computeInt64Size counts the tag plus the varint: uid 1 gives 2 bytes, uid 300
                // gives 3, and any negative value gives 11.
                size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
            }
            if (seatIndex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, seatIndex);
            }
            if (role != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, role);
            }
            if (!nickname.equals("")) {
                // computeStringSize adds the tag, the length varint and the UTF-8 byte count. A
                // three-character ASCII name costs 1 + 1 + 3 = 5 bytes; multibyte characters count
                // by encoded bytes, not by chars.
                size += CodedOutputByteBufferNano.computeStringSize(4, nickname);
            }
            if (!avatar.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, avatar);
            }
            if (gender != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, gender);
            }
            if (lockStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, lockStatus);
            }
            if (micBanStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, micBanStatus);
            }
            if (micOffStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, micOffStatus);
            }
            if (userStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, userStatus);
            }
            if (audioUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, audioUid);
            }
            return size;
        }

        @Override
        public RoomInfoUser mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the buffer, or at the limit set for a nested
                    // message, and that ends parsing.
                    case 0:
                        return this;
                    // Each tag is fieldNumber << 3 | wireType. Here 8 is field 1 with varint type
                    // 0, matching writeInt64(1, ...).
                    case 8:
                        uid = input.readInt64();
                        break;
                    case 16:
                        seatIndex = input.readInt32();
                        break;
                    case 24:
                        role = input.readInt32();
                        break;
                    // 34 is field 4 with wire type 2 (length-delimited), the form strings are
                    // written in.
                    case 34:
                        nickname = input.readString();
                        break;
                    case 42:
                        avatar = input.readString();
                        break;
                    case 48:
                        gender = input.readInt32();
                        break;
                    case 56:
                        lockStatus = input.readInt32();
                        break;
                    case 64:
                        micBanStatus = input.readInt32();
                        break;
                    case 72:
                        micOffStatus = input.readInt32();
                        break;
                    case 80:
                        userStatus = input.readInt32();
                        break;
                    case 88:
                        // If the same tag appears twice, the later value overwrites the earlier
                        // one, so the last occurrence on the wire wins.
                        audioUid = input.readInt64();
                        break;
                    default:
                        // Tags that are not listed above are skipped. parseUnknownField returns
                        // false for an end-group tag, which stops parsing and keeps the fields
                        // read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * A room snapshot holding its id, title, owner, avatar and a version number, with the seat
     * list as repeated field 3 of RoomInfoUser messages.
     */
    final class RoomInfo extends MessageNano {
        public long roomId;
        public String roomTitle;
        /**
         * Not null after clear. Callers may put null elements here, which are skipped on write,
         * but parsing never produces them.
         */
        public RoomInfoUser[] siteInfo;
        /**
         * int64 field 4. RoomLatestVersionNotice also has a version field, next to a roomId.
         */
        public long version;
        public long ownerUid;
        public String roomAvatar;

        public RoomInfo() {
            clear();
        }

        public RoomInfo clear() {
            roomId = 0L;
            roomTitle = "";
            // A zero-length array rather than null, because writeTo, computeSerializedSize and
            // mergeFrom iterate over or copy it without a null check.
            siteInfo = new RoomInfoUser[0];
            version = 0L;
            ownerUid = 0L;
            roomAvatar = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (!roomTitle.equals("")) {
                output.writeString(2, roomTitle);
            }
            // Each non-null element becomes its own tag-26 record with a length prefix. Order on
            // the wire follows array order.
            for (RoomInfoUser element : siteInfo) {
                if (element != null) {
                    // writeMessage takes the element's getSerializedSize for the length prefix
                    // before writing its body, so the element's computeSerializedSize must agree
                    // with its writeTo.
                    output.writeMessage(3, element);
                }
            }
            if (version != 0L) {
                output.writeInt64(4, version);
            }
            if (ownerUid != 0L) {
                output.writeInt64(5, ownerUid);
            }
            if (!roomAvatar.equals("")) {
                output.writeString(6, roomAvatar);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (!roomTitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, roomTitle);
            }
            // Skips nulls with the same test as writeTo, so the computed size matches the bytes
            // written.
            for (RoomInfoUser element : siteInfo) {
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
            if (version != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, version);
            }
            if (ownerUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, ownerUid);
            }
            if (!roomAvatar.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, roomAvatar);
            }
            return size;
        }

        @Override
        public RoomInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 18:
                        roomTitle = input.readString();
                        break;
                    // Parses a run of consecutive seat entries in one pass and appends them after
                    // whatever siteInfo already holds.
                    case 26: {
                        // Counts how many tag-26 records follow back to back, starting with the
                        // one just read, then rewinds the input; length is therefore at least 1.
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = siteInfo.length;
                        // Example: with 2 existing entries and a run of 3, grown has 5 slots. The
                        // old entries are copied into slots 0 and 1, and the new ones fill 2, 3
                        // and 4.
                        RoomInfoUser[] grown = new RoomInfoUser[i + length];
                        System.arraycopy(siteInfo, 0, grown, 0, i);
                        // Each new message except the last is followed by a readTag that consumes
                        // the next counted tag 26. The loop stops one short, so the tag after the
                        // run is left for the outer readTag.
                        for (; i < grown.length - 1; i++) {
                            grown[i] = new RoomInfoUser();
                            // readMessage reads the length prefix, limits the input to that many
                            // bytes and runs the element's mergeFrom inside that limit.
                            input.readMessage(grown[i]);
                            input.readTag();
                        }
                        grown[i] = new RoomInfoUser();
                        input.readMessage(grown[i]);
                        // The field is replaced only after the whole run is read. If a read
                        // throws, siteInfo still holds the old array.
                        siteInfo = grown;
                        break;
                    }
                    case 32:
                        version = input.readInt64();
                        break;
                    case 40:
                        ownerUid = input.readInt64();
                        break;
                    case 50:
                        roomAvatar = input.readString();
                        break;
                    default:
                        // A group end encountered inside RoomInfo returns early, leaving any
                        // fields already merged in place.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * A request carrying only roomId as int64 field 1. A roomId of 0 serializes to zero bytes.
     */
    final class GetRoomInfoReq extends MessageNano {
        public long roomId;

        public GetRoomInfoReq() {
            clear();
        }

        public GetRoomInfoReq clear() {
            roomId = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            // The base writer adds nothing here, so the output is just the optional roomId record.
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
        public GetRoomInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
     * A response with an int32 result code, a text message and an optional RoomInfo in field 3.
     */
    final class GetRoomInfoRsp extends MessageNano {
        public int result;
        public String msg;
        /**
         * null means absent. writeTo and computeSerializedSize skip it, and clear resets it to
         * null rather than to an empty RoomInfo.
         */
        public RoomInfo roomInfo;

        public GetRoomInfoRsp() {
            clear();
        }

        public GetRoomInfoRsp clear() {
            result = 0;
            msg = "";
            roomInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A result of 0 is not written and reads back as 0, so a zero result on the wire
            // cannot be told apart from an omitted one.
            if (result != 0) {
                output.writeInt32(1, result);
            }
            if (!msg.equals("")) {
                output.writeString(2, msg);
            }
            if (roomInfo != null) {
                output.writeMessage(3, roomInfo);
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
            if (roomInfo != null) {
                // computeMessageSize counts the tag, the length varint and the nested RoomInfo's
                // own size, which in turn includes every seat entry.
                size += CodedOutputByteBufferNano.computeMessageSize(3, roomInfo);
            }
            return size;
        }

        @Override
        public GetRoomInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        // Unlike the repeated fields, a second occurrence of field 3 merges into
                        // the existing RoomInfo instead of replacing it: its scalars are
                        // overwritten and its siteInfo grows.
                        if (roomInfo == null) {
                            roomInfo = new RoomInfo();
                        }
                        // Reuses the existing object when one is present, so parsing into an
                        // uncleared response mixes old and new room data.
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
     * Request carrying a single roomId as int64 field 1.
     */
    final class GetRoomOnlineNumReq extends MessageNano {
        public long roomId;

        public GetRoomOnlineNumReq() {
            clear();
        }

        public GetRoomOnlineNumReq clear() {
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
        public GetRoomOnlineNumReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
     * A response holding a result code, a message and an online count.
     */
    final class GetRoomOnlineNumRsp extends MessageNano {
        public int result;
        public String msg;
        /**
         * int64 field 3. Its tag in mergeFrom is 24 (3 << 3 with varint type), and a count of 0 is
         * left off the wire.
         */
        public long onlineNum;

        public GetRoomOnlineNumRsp() {
            clear();
        }

        public GetRoomOnlineNumRsp clear() {
            result = 0;
            msg = "";
            onlineNum = 0L;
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
            if (onlineNum != 0L) {
                output.writeInt64(3, onlineNum);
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
            if (onlineNum != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, onlineNum);
            }
            return size;
        }

        @Override
        public GetRoomOnlineNumRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

    /**
     * An entry of the online user list, repeated field 3 of GetRoomOnlineUserListRsp. Its field
     * numbers differ from RoomInfoUser (here nickName is field 2 and role is field 4), so bytes of
     * one type do not parse into the other with the same meaning.
     */
    final class RoomUser extends MessageNano {
        public long uid;
        public String nickName;
        public int gender;
        public int role;
        public int status;
        public String avatar;
        /**
         * int32 field 7, written only when non-zero.
         */
        public int seatStatus;

        public RoomUser() {
            clear();
        }

        public RoomUser clear() {
            uid = 0L;
            nickName = "";
            gender = 0;
            role = 0;
            status = 0;
            avatar = "";
            seatStatus = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (uid != 0L) {
                output.writeInt64(1, uid);
            }
            // Same string rule as elsewhere: must be non-null, and the empty string is not
            // written.
            if (!nickName.equals("")) {
                output.writeString(2, nickName);
            }
            if (gender != 0) {
                output.writeInt32(3, gender);
            }
            if (role != 0) {
                output.writeInt32(4, role);
            }
            if (status != 0) {
                output.writeInt32(5, status);
            }
            if (!avatar.equals("")) {
                output.writeString(6, avatar);
            }
            if (seatStatus != 0) {
                output.writeInt32(7, seatStatus);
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
            if (gender != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, gender);
            }
            if (role != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, role);
            }
            if (status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, status);
            }
            if (!avatar.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, avatar);
            }
            if (seatStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, seatStatus);
            }
            return size;
        }

        /**
         * Same tag loop as the other messages, with tags derived from this class's own numbering,
         * 1 through 7.
         */
        @Override
        public RoomUser mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 24:
                        gender = input.readInt32();
                        break;
                    case 32:
                        role = input.readInt32();
                        break;
                    case 40:
                        status = input.readInt32();
                        break;
                    // 50 is field 6 with wire type 2, the length-delimited form used for avatar.
                    case 50:
                        avatar = input.readString();
                        break;
                    case 56:
                        seatStatus = input.readInt32();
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
     * A paged query for a room's online users. All four fields are varints, and zero values are
     * left off the wire, so page 0 and pageSize 0 are sent as nothing and read back as 0.
     */
    final class GetRoomOnlineUserListReq extends MessageNano {
        public long roomId;
        /**
         * int32 field 2. The encoding places no range on it; a negative page would be written
         * sign-extended at ten varint bytes.
         */
        public int page;
        public int pageSize;
        public int queryType;

        public GetRoomOnlineUserListReq() {
            clear();
        }

        public GetRoomOnlineUserListReq clear() {
            roomId = 0L;
            page = 0;
            pageSize = 0;
            queryType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (page != 0) {
                output.writeInt32(2, page);
            }
            // Tested separately from page, so each of the four fields is present or absent on its
            // own.
            if (pageSize != 0) {
                output.writeInt32(3, pageSize);
            }
            if (queryType != 0) {
                output.writeInt32(4, queryType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (page != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, page);
            }
            if (pageSize != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, pageSize);
            }
            if (queryType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, queryType);
            }
            return size;
        }

        @Override
        public GetRoomOnlineUserListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 16:
                        page = input.readInt32();
                        break;
                    case 24:
                        pageSize = input.readInt32();
                        break;
                    case 32:
                        queryType = input.readInt32();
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
     * A response holding a result code, a message, repeated RoomUser entries in field 3 and total
     * as int64 field 4.
     */
    final class GetRoomOnlineUserListRsp extends MessageNano {
        public int result;
        public String msg;
        public RoomUser[] userList;
        /**
         * Carried separately from userList.length. Decoding does not compare the two values.
         */
        public long total;

        public GetRoomOnlineUserListRsp() {
            clear();
        }

        public GetRoomOnlineUserListRsp clear() {
            result = 0;
            msg = "";
            userList = new RoomUser[0];
            total = 0L;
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
            // Null elements are skipped, so the number of records written can be lower than
            // userList.length.
            for (RoomUser element : userList) {
                if (element != null) {
                    output.writeMessage(3, element);
                }
            }
            if (total != 0L) {
                output.writeInt64(4, total);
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
            for (RoomUser element : userList) {
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
            if (total != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, total);
            }
            return size;
        }

        @Override
        public GetRoomOnlineUserListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    // The same run-length append as RoomInfo.siteInfo. With a single user (length
                    // 1) the loop body is skipped and the two lines after the loop read it.
                    case 26: {
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = userList.length;
                        RoomUser[] grown = new RoomUser[i + length];
                        System.arraycopy(userList, 0, grown, 0, i);
                        // i starts at the old length, so previously parsed users stay in front and
                        // new ones follow in wire order.
                        for (; i < grown.length - 1; i++) {
                            grown[i] = new RoomUser();
                            input.readMessage(grown[i]);
                            input.readTag();
                        }
                        grown[i] = new RoomUser();
                        input.readMessage(grown[i]);
                        // Replaced only after the run is fully read; a failure mid-run leaves the
                        // previous array in place.
                        userList = grown;
                        break;
                    }
                    case 32:
                        total = input.readInt64();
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
     * A pair of strings, url as field 1 (tag 10) and title as field 2 (tag 18), carried as
     * repeated field 3 of GetActivityH5Rsp.
     */
    final class ActivityH5Info extends MessageNano {
        public String url;
        public String title;

        public ActivityH5Info() {
            clear();
        }

        public ActivityH5Info clear() {
            url = "";
            title = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An empty url is not written and reads back as empty, so an entry whose strings are
            // both empty serializes to zero bytes.
            if (!url.equals("")) {
                output.writeString(1, url);
            }
            if (!title.equals("")) {
                output.writeString(2, title);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, url);
            }
            if (!title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, title);
            }
            return size;
        }

        @Override
        public ActivityH5Info mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 is field 1 with wire type 2, the tag a non-empty url is written under.
                    case 10:
                        url = input.readString();
                        break;
                    case 18:
                        title = input.readString();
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
     * A request carrying a single roomId as int64 field 1.
     */
    final class GetActivityH5Req extends MessageNano {
        public long roomId;

        public GetActivityH5Req() {
            clear();
        }

        public GetActivityH5Req clear() {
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
        public GetActivityH5Req mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
     * A response holding a result code, a message and repeated ActivityH5Info entries in field 3.
     */
    final class GetActivityH5Rsp extends MessageNano {
        public int result;
        public String msg;
        /**
         * Not null after clear and grown only by appending in mergeFrom. An empty array writes
         * nothing for field 3.
         */
        public ActivityH5Info[] infos;

        public GetActivityH5Rsp() {
            clear();
        }

        public GetActivityH5Rsp clear() {
            result = 0;
            msg = "";
            infos = new ActivityH5Info[0];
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
            // Each non-null entry is written as its own length-prefixed tag-26 record.
            for (ActivityH5Info element : infos) {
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
            for (ActivityH5Info element : infos) {
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
            return size;
        }

        @Override
        public GetActivityH5Rsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    // Appends a run of consecutive tag-26 entries to infos. For example, 0
                    // existing entries and 2 in the run give a two-slot array, filled in wire
                    // order.
                    case 26: {
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = infos.length;
                        ActivityH5Info[] grown = new ActivityH5Info[i + length];
                        System.arraycopy(infos, 0, grown, 0, i);
                        for (; i < grown.length - 1; i++) {
                            grown[i] = new ActivityH5Info();
                            input.readMessage(grown[i]);
                            // Consumes the tag that getRepeatedFieldArrayLength already counted as
                            // belonging to this run.
                            input.readTag();
                        }
                        grown[i] = new ActivityH5Info();
                        input.readMessage(grown[i]);
                        infos = grown;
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
     * Carries one uid as int64 field 1, not a list.
     */
    final class BatchGetUserCurrentChannelReq extends MessageNano {
        public long uid;

        public BatchGetUserCurrentChannelReq() {
            clear();
        }

        public BatchGetUserCurrentChannelReq clear() {
            uid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (uid != 0L) {
                output.writeInt64(1, uid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
            }
            return size;
        }

        @Override
        public BatchGetUserCurrentChannelReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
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
     * A response holding a result code, a message and a roomId in int64 field 3 (tag 24); a roomId
     * of 0 is not written and reads back as 0.
     */
    final class BatchGetUserCurrentChannelRsp extends MessageNano {
        public int result;
        public String msg;
        public long roomId;

        public BatchGetUserCurrentChannelRsp() {
            clear();
        }

        public BatchGetUserCurrentChannelRsp clear() {
            result = 0;
            msg = "";
            roomId = 0L;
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
            if (roomId != 0L) {
                output.writeInt64(3, roomId);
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
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, roomId);
            }
            return size;
        }

        @Override
        public BatchGetUserCurrentChannelRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
     * Holds roomId and version as int64 fields 1 and 2. With both at zero it serializes to an
     * empty byte array.
     */
    final class RoomLatestVersionNotice extends MessageNano {
        public long roomId;
        public long version;

        public RoomLatestVersionNotice() {
            clear();
        }

        public RoomLatestVersionNotice clear() {
            roomId = 0L;
            version = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (roomId != 0L) {
                output.writeInt64(1, roomId);
            }
            if (version != 0L) {
                output.writeInt64(2, version);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (roomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
            }
            if (version != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, version);
            }
            return size;
        }

        @Override
        public RoomLatestVersionNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        roomId = input.readInt64();
                        break;
                    case 16:
                        // Tag 16 is field 2 with varint type. A later occurrence overwrites an
                        // earlier one, like every scalar here.
                        version = input.readInt64();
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
