/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its one-to-one
 * chats, kept in memory on the device and relayed by the replacement server (see ChatStoreServiceImpl).
 */
package com.syroren.im._internals.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** The SDK's protobuf messages: TextMsg { string text = 1; }. */
public final class Im {
    private Im() {
    }

    public static final class TextMsg {
        private final String text;

        private TextMsg(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public byte[] toByteArray() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                if (!text.isEmpty()) {
                    out.writeString(1, text);
                }
                out.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String text = "";

            public Builder setText(String text) {
                this.text = text;
                return this;
            }

            public Builder mergeFrom(byte[] data) throws InvalidProtocolBufferException {
                try {
                    CodedInputStream in = CodedInputStream.newInstance(data);
                    for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        if (tag == 10) {
                            text = in.readString();
                        } else if (!in.skipField(tag)) {
                            break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e.getMessage());
                }
                return this;
            }

            public TextMsg build() {
                return new TextMsg(text);
            }
        }
    }
}
