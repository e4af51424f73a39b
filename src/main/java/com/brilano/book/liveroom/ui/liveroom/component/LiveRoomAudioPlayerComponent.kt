/*
 * Shows a popup with an audio program list and player controls. The list is paged by a refresh
 * layout, and the play/pause, previous, next and seek buttons forward to AudioPlayerPresenter. The
 * presenter reports back through the public callbacks: list loaded, load complete, download
 * failures, play-state changes and current-file changes. Those callbacks keep the `playState`
 * field (0 idle, 1 playing, 2 paused), the play icon, the row states and the enabled state of the
 * previous/next buttons in sync. `programAdapter` is lateinit and is set in initAdapter, so every
 * path that touches it must run after initViews.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import base.union.yy.com.liveroom.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.brilano.book.liveroom.core.audioplay.FileElement
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.AudioPlayerPresenter
import tv.athena.util.toast.ToastUtil
import com.brilano.book.ui.widget.refresh.ReadRefreshLayout
import tv.athena.klog.api.KLog

//<editor-fold desc = "音频播放器">
class LiveRoomAudioPlayerComponent : LiveRoomBasePopupComponent(){

    /**
     * Casts the base class's presenter on each access; this works because createPresenter below
     * always returns an AudioPlayerPresenter.
     */
    private val audioPresenter: AudioPlayerPresenter
        get() = presenter as AudioPlayerPresenter

    /**
     * The base popup component is expected to call this to obtain its presenter, which the getter
     * above then casts back.
     */
    override fun createPresenter(): AudioPlayerPresenter = createAudioPresenter()

    // the support library's Fragment has no requireView()
    private fun requireView(): View = view!!

    /**
     * Open to subclasses only in visibility; it is the single place that constructs the presenter.
     */
    protected fun createAudioPresenter(): AudioPlayerPresenter = AudioPlayerPresenter()


    /**
     * Inflates the player layout without attaching it to a parent; the views inside it are looked
     * up later by id through requireView() and view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.layout_live_room_audio_player_component,null)

    /**
     * Views and the adapter are built first, then the presenter is asked to load programs and
     * observe audio state. Callbacks such as onProgramListLoaded use programAdapter, which must
     * already be initialised, otherwise the lateinit access throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KLog.debug("LiveRoomAudioPlayerComponent", "onViewCreated:")

        initViews()

        audioPresenter.loadPrograms()
        audioPresenter.observeAudioState()
    }

    //<editor-fold desc = "初始化组件">

    private fun initViews(){
        // initAdapter has to come before initRecyclerView because the RecyclerView is given the
        // lateinit programAdapter.
        initAdapter()
        initRecyclerView()
        initRefreshLayout()

        bindClickListeners()
    }

    /**
     * 播放，上一首，下一首，跳转
     */
    private fun bindClickListeners(){
        // The click acts on the component's own playState, not on the presenter. The icon is
        // switched at once, and a later updatePlayState or onCurrentAudioChanged call can
        // overwrite it.
        requireView().findViewById<ImageButton>(R.id.play_or_pause)?.apply {
            setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    KLog.info("LiveRoomAudioPlayerComponent", "play_or_pause:")

                    when(playState){
                    // 从头开始播放
                        0 -> {
                            // From idle, playback starts at the first row. If the list is empty
                            // nothing happens and playState stays 0.
                            val adapter = programAdapter
                            val firstItem = adapter.data.firstOrNull()

                            if(firstItem != null){
                                playState = 1
                                updatePlayIcon(playState)

                                audioPresenter.playFile(firstItem)
                            }
                        }
                        // 状态为正在播放 , 则暂停
                        1 -> {

                            playState = 2
                            updatePlayIcon(playState)

                            audioPresenter.pauseAudio()
                        }
                        //状态为暂停, 则继续播放
                        2 -> {

                            playState = 1
                            updatePlayIcon(playState)

                            audioPresenter.resumeAudio()
                        }
                    }//#end_when
                }
            })
        }//#end_play_or_pause

        requireView().findViewById<ImageButton>(R.id.play_previous)?.apply {
            setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    KLog.info("LiveRoomAudioPlayerComponent", "play_previous:")

                    // previousItem and nextItem come from ProgramAdapter. A null result, such as
                    // having no neighbour, makes the click a no-op, and playState is not touched
                    // here.
                    val nextFile = programAdapter.previousItem()

                    if(nextFile != null){
                        audioPresenter.playFile(nextFile)
                    }

                }
            })
        }

        requireView().findViewById<ImageButton>(R.id.play_next)?.apply {
            setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    KLog.info("LiveRoomAudioPlayerComponent", "play_next:")

                    val nextFile = programAdapter.nextItem()

                    if(nextFile != null){
                        audioPresenter.playFile(nextFile)
                    }


                }
            })
        }

        requireView().findViewById<Button>(R.id.btn_seek_one_min)?.apply {
            setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    // 60 * 1000 = 60000 is passed to seekBy, on the same scale as the 10 * 1000 =
                    // 10000 of the ten-second button below.
                    val moreTime  = 60 * 1000L
                    val seekTime = moreTime
                    audioPresenter.seekBy(seekTime)
                }
            })
        }

        requireView().findViewById<Button>(R.id.btn_seek_10_second)?.apply {
            setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    val moreTime  = 10L
                    val seekTime = moreTime * 1000
                    audioPresenter.seekBy(seekTime)
                }
            })
        }

    }//#end_bindClickListeners

    private fun initRefreshLayout(){
        // Turns off pull-to-refresh; paging is done through load-more.
        requireView().findViewById<ReadRefreshLayout>(R.id.refresh_layout).apply {
            setEnableRefresh(false)
        }

        requireView().findViewById<ReadRefreshLayout>(R.id.refresh_layout).apply {
            setOnMultiPurposeListener(object: SimpleMultiPurposeListener() {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Clearing the rows before loadPrograms means the addData in
                    // onProgramListLoaded fills an empty list instead of appending to the old one.
                    // setNoMoreData(false) re-arms load-more after the reset.
                    programAdapter.data.clear()
                    refreshLayout.setNoMoreData(false)
                    audioPresenter.loadPrograms()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The result arrives through onProgramListLoaded or onLoadComplete, which
                    // close the load-more state.
                    audioPresenter.loadMore()
                }
            })
        }
    }

    private fun initRecyclerView(){
        requireView().findViewById<RecyclerView>(R.id.rv_program_list).apply {
            // Vertical, non-reversed list.
            layoutManager = LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false)
            adapter = programAdapter
        }
    }

    private fun initAdapter(){
        //<editor-fold desc = "初始化适配器">

        programAdapter = ProgramAdapter()



        // Rows are compared by identity. If the tapped row is already the one whose playOrPause()
        // is true, the click is ignored so the same file is not restarted.
        programAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {

                val playingItem = programAdapter.data.find { it.playOrPause() }
                if(playingItem === programAdapter.data[position]){
                    return
                }
                // The row is marked as selected first, then its file is played, then the prev/next
                // buttons are recomputed for the new position.
                programAdapter.selectItem(position)
                val itemFile = programAdapter.data[position]
                audioPresenter.playFile(itemFile)
                updateNavButtons(position)
            }
        })//end_of_setOnItemClickListener
        //</editor-fold>
    }

    /**
     * Enables previous/next around the row at the given position. At position 0 that row is
     * data[0], the same object as firstOrNull(), so previous is disabled. At the last index next
     * is disabled the same way, and any other position enables both. With a one-row list both are
     * disabled. Uses the nullable view, so it does nothing once the view is gone.
     */
    private fun updateNavButtons(position:Int){
        val currentPlayFile = programAdapter.data[position]

        if(position == 0){
            view?.findViewById<ImageButton>(R.id.play_previous)?.apply {
                isEnabled = currentPlayFile !== programAdapter.data.firstOrNull()
            }
        }else{
            view?.findViewById<ImageButton>(R.id.play_previous)?.apply {
                isEnabled = true
            }
        }

        if(position == programAdapter.data.size -1){
            view?.findViewById<ImageButton>(R.id.play_next)?.apply {
                isEnabled = currentPlayFile !== programAdapter.data.lastOrNull()
            }
        }else{
            view?.findViewById<ImageButton>(R.id.play_next)?.apply {
                isEnabled = true
            }
        }

    }

    private lateinit var programAdapter: ProgramAdapter
    //</editor-fold>

    //</editor-fold>

    /**
     *  列表加载完成
     */
    fun onProgramListLoaded( list: List<FileElement>){
        // A non-empty page hides the empty placeholder and is appended. The layout's state decides
        // whether a refresh or a load-more is closed. noMoreData is !hasMore(), so load-more stops
        // once the presenter reports no further pages.
        if(list.size > 0){
            view?.findViewById<LinearLayout>(R.id.ll_empty_data)?.apply {
                visibility = View.GONE
            }

            programAdapter.addData(list)

            //判断是否正在刷新
            if (view?.findViewById<ReadRefreshLayout>(R.id.refresh_layout)?.state == RefreshState.Refreshing) {
                view?.findViewById<ReadRefreshLayout>(R.id.refresh_layout)?.finishRefresh(true)
            } else {
                view?.findViewById<ReadRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(0, true, !audioPresenter.hasMore())
            }

        }else{
            // 空列表
            if(programAdapter.data.size <= 0){
                // The placeholder is shown only when nothing has ever been loaded; an empty page
                // after earlier rows just closes load-more.
                view?.findViewById<LinearLayout>(R.id.ll_empty_data)?.apply {
                    visibility = View.VISIBLE
                }
            }else{
                view?.findViewById<ReadRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(0, true, !audioPresenter.hasMore())
            }

        }

        // Re-applies the icon and nav buttons, since the appended rows can change which row is
        // playing and which is last.
        updatePlayIcon(playState)

    }


    /**
     *  列表加载完毕
     */
    fun onLoadComplete(){
        // An empty list shows the placeholder; otherwise a refresh is closed as unsuccessful.
        if(programAdapter.data.size <= 0){
            view?.findViewById<LinearLayout>(R.id.ll_empty_data)?.apply {
                visibility = View.VISIBLE
            }
        }else{
            view?.findViewById<ReadRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
        }

    }



    /**
     *  文件下载失败
     */
    fun onAudioFileDownloadFailed(fileElement: FileElement, reason: String?){
        // Logs the reason and shows the file name followed by a "download failed" notice.
        KLog.error("LiveRoomAudioPlayerComponent", "onAudioFileDownLoadFailed: $reason")
        ToastUtil.show(fileElement.szFileName + " 下载失败")
    }

    /**
     *  下载数量已经达到最大
     */
    fun onDownloadLimitReached(maxCount:Int){
        // Shows the presenter-supplied maximum count in the toast.
        ToastUtil.show("超过最大同时下载文件个数:${maxCount}, 请稍后重试.")
    }

    companion object

    /** 0: idle , 1:playing , 2: pause */
    private var playState = 0

    /**
     *  更新播放状态
     */
    fun updatePlayState(newState:Int){
        // notifyDataSetChanged rebinds every row so each row's playing indicator follows the new
        // state, then the header icon and nav buttons are updated.
        playState = newState
        //更新item播放状态
        programAdapter.notifyDataSetChanged()
        //更新头部按钮状态
        updatePlayIcon(playState)
    }

    /**
     * 1 shows the pause icon and 0, 2 or 3 show the play icon; any other value leaves the icon as
     * it is. Nav buttons follow the first row whose playOrPause() is true, and stay unchanged when
     * none is (-1).
     */
    private fun updatePlayIcon(state:Int){

        if(state == 1){
            requireView().findViewById<ImageButton>(R.id.play_or_pause).setImageResource(android.R.drawable.ic_media_pause)
        }else if(state == 2 || state == 3 || state == 0){
            requireView().findViewById<ImageButton>(R.id.play_or_pause).setImageResource(android.R.drawable.ic_media_play)
        }

        //更新上一首下一首按钮状态
        val position = programAdapter.data.indexOfFirst { it.playOrPause() }

        if(position > -1){
            updateNavButtons(position)
        }

    }


    /**
     *  根据当前音频文件更新播放状态
     */
    fun onCurrentAudioChanged(currentMl:FileElement?){

        // Derives playState from the current file alone: null means idle (0), a paused file means
        // 2, anything else means 1.
        KLog.info("LiveRoomAudioPlayerComponent", "currentAudioFile: $currentMl")
        if(currentMl == null){
            playState = 0
        }else{
            if(currentMl.isPause()){
                playState = 2
            }else{
                playState = 1
            }
        }

        updatePlayIcon(playState)

    }
}
