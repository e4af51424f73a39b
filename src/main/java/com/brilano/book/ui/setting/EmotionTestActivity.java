/*
 * Test screen for emotion animations. The show button reads the interval, repeat and stay-time
 * fields and opens the live room emotion picker with a RoomLifecycle built from 0L. When an
 * emotion is picked, those values are parsed and copied onto the item that EmotionManager returns
 * for that id, and the item is played in UserEmotionView.
 */
package com.brilano.book.ui.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brilano.book.R;
import com.brilano.book.liveroom.emotion.EmotionManager;
import com.brilano.book.liveroom.emotion.entity.EmotionItem;
import com.brilano.book.liveroom.lifecycle.RoomLifecycle;
import com.brilano.book.liveroom.ui.liveroom.adapter.LiveRoomEmojiPagerAdapter;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomEmotionComponent;
import com.brilano.book.liveroom.widget.UserEmotionView;

@Route(path = "/Home/EmotionTest")
public class EmotionTestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emotion_test);
        final EditText intervalEt = findViewById(R.id.interval_et);
        final EditText repeatEt = findViewById(R.id.repeat_et);
        final EditText lastStayTimeEt = findViewById(R.id.last_stay_time_et);
        final UserEmotionView emotionView = findViewById(R.id.emotion_view);
        FrameLayout container = findViewById(R.id.container);

        findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field texts are captured when show is tapped, not when an emotion is picked,
                // so edits made while the picker is open do not affect the played values.
                final String intervalStr = intervalEt.getText().toString();
                final String repeatTimeStr = repeatEt.getText().toString();
                final String lastStayTimeStr = lastStayTimeEt.getText().toString();

                LiveRoomEmotionComponent emotionComponent = LiveRoomEmotionComponent.obtain(getSupportFragmentManager(), new RoomLifecycle(0L));
                // Each show tap registers a fresh listener that closes over that tap's three
                // captured strings.
                emotionComponent.setOnGiftSelectListener(new LiveRoomEmojiPagerAdapter.OnGiftSelectListener() {
                    @Override
                    public void onGiftSelected(EmotionItem emotionItem) {
                        // The parsed values below are written onto the object from getEmotionItem,
                        // not onto the item the picker passed in.
                        final EmotionItem emotionItem1 = EmotionManager.getEmotionItem(emotionItem.emotionId);
                        // An empty or non-numeric field means the picked emotion is not played.
                        final int interval;
                        final int repeatTime;
                        final int lastStayTime;
                        try {
                            // parseInt also fails on text outside int range such as "3000000000".
                            // Negative text such as "-5" parses and is used as is, since no range
                            // check follows.
                            interval = Integer.parseInt(intervalStr);
                            repeatTime = Integer.parseInt(repeatTimeStr);
                            lastStayTime = Integer.parseInt(lastStayTimeStr);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        emotionItem1.interval = interval;
                        emotionItem1.repeatTime = repeatTime;
                        emotionItem1.lastStayTime = lastStayTime;
                        // The image layer is shown before playAnim starts the animation on the
                        // updated item.
                        emotionView.showImageLayer();
                        emotionView.playAnim(emotionItem1);
                    }
                });
            }
        });
    }
}
