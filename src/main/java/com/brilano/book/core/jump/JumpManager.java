package com.brilano.book.core.jump;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;

public class JumpManager {

    private static JumpManager instance;

    /**
     * Lazily creates one shared instance, using double-checked locking.
     */
    public static JumpManager getInstance() {
        if (instance == null) {
            synchronized (JumpManager.class) {
                if (instance == null) {
                    instance = new JumpManager();
                }
            }
        }
        return instance;
    }

    public void dispatch(Context context, String jsonCmdStr) {
        try {
            KLog.info("JumpManager", "receive command: %s", jsonCmdStr);
            // A string without the prefix is dropped after the info log; a null string throws here
            // and is logged by the generic catch.
            if (!jsonCmdStr.startsWith("brilano://jump/")) {
                return;
            }

            String command = jsonCmdStr.substring("brilano://jump/".length());
            JSONObject jsonObject = new JSONObject(command);
            String cmd = jsonObject.getString("cmdtype");
            Class<? extends ICommand> commandClass = CommandRegistry.getCommandClasses().get(cmd);
            if (commandClass == null) {
                // An unknown cmdtype ends in the generic catch below, which logs it.
                throw new ClassNotFoundException("no command class register for cmdtype:" + cmd);
            }

            // A new command object is made on each dispatch through its no-argument constructor;
            // reflection failures go to the generic catch.
            ICommand command1 = commandClass.newInstance();
            // A missing params object throws JSONException and is logged as a parse failure.
            command1.execute(context, jsonObject.getJSONObject("params"));
        } catch (JSONException e) {
            KLog.error("JumpManager", "Parse Json Command String failed, jsonCmdStr= %s", e, jsonCmdStr);
        } catch (IllegalArgumentException e) {
            KLog.error("JumpManager", "execute Json Command ", e);
        } catch (Exception e) {
            KLog.error("JumpManager", "Jump command failed ", e);
        }
    }

}
