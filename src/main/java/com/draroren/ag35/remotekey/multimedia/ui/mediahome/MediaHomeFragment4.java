/*
 * Builds a media home screen as a three-column grid of section headers, album tiles and track
 * tiles, all drawn from one shared items list. loadSources starts a history read and three album
 * requests. Each one finishes on a worker thread, stores its result and posts the section name to
 * a LoadHandler on the main looper. The handler marks that section loaded and calls the matching
 * expand method, which appends a section only once the one before it has reached a given state, so
 * sections appear in array order whatever order their data arrives in. A query subject and a
 * dialog opened from a header can rerun loading or change the source the handler routes by.
 */
package com.draroren.ag35.remotekey.multimedia.ui.mediahome;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.draroren.ag35.remotekey.multimedia.bean.CommAlbumBean;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.bean.DialogSelectBean;
import com.draroren.ag35.remotekey.multimedia.bean.SourceClassicBean;
import com.draroren.ag35.remotekey.multimedia.greendao.dao.CommTrackDao;
import com.draroren.ag35.remotekey.multimedia.service.RemoteMusicService2;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.SelectDialog;
import com.draroren.ag35.remotekey.multimedia.ui.mediahome.xima.adapter.AlbumAdapter;
import com.draroren.ag35.remotekey.multimedia.ui.mediahome.xima.adapter.TitleAdapter;
import com.draroren.ag35.remotekey.multimedia.ui.mediahome.xima.adapter.TrackAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import me.drakeet.multitype.MultiTypeAdapter;

public class MediaHomeFragment4 extends BaseFragment {
    @BindView(AppResources.IdResources.recyclerHome)
    RecyclerView recyclerHome;
    /**
     * Empty selects the ximalayaNames sections in LoadHandler and allows loading in onResume and
     * on query emissions; "QQ" routes messages to the qqNames sections instead; set from the title
     * dialog.
     */
    String source  ="";
    private MultiTypeAdapter adapter;
    /**
     * Backing list handed to the MultiTypeAdapter; it outlives each onResume, and the expand
     * methods only append to it, so nothing here removes a section.
     */
    List<Object> items=new ArrayList<>();
    /**
     * Up to three free albums per tag name, filled by loadAlbums on a worker thread and read by
     * expandXimalayaLevel.
     */
    HashMap<String,List<CommAlbumBean>> ximalayaAlbums=new HashMap<>();
    HashMap<String,List<CommAlbumBean>> qqAlbums=new HashMap<>();
    /**
     * Array order is the display order of the sections; index 3 is the last section, which shows
     * tracks instead of albums, and loadSources requests albums only for indexes 0 to 2.
     */
    String[] ximalayaNames=new String[]{"今日热点","科技数码","电音之城","付费有声梦工场"};
    String[] qqNames=new String[]{"热门电台","国风电台","国外电台","付费电台"};
    private String hint;
    // section states: 1 data loaded, 2 load failed, 3 header added, 4 items shown
    int[] ximalayaStates;
    /**
     * Uses the same codes as ximalayaStates, indexed like qqNames; 0 means nothing has arrived
     * yet, and loadSources resets every entry to it.
     */
    int[] qqStates;
    io.reactivex.subjects.PublishSubject<String> queryObservable;
    private Disposable disposable;
    /**
     * History tracks shown in the last section, rebuilt by restoreTracks on the history thread.
     */
    List<CommTrackBean> tracks=new ArrayList<>();
    /**
     * Default track list as JSON, parsed in restoreTracks to pad the history up to six tracks.
     */
    String historyJson = MediaHomeFragment3.defaultTracksJson;
    /**
     * Replaced by a new main-looper handler each time a worker thread posts a result.
     */
    private LoadHandler handler;

    /**
     * Resets every section to 0 and starts the history read plus album requests for the first
     * three ximalaya tags; all four run concurrently and report back through LoadHandler. items is
     * not cleared, so a second call appends new sections after the existing ones.
     */
    public void loadSources(){
        ximalayaStates=new int[]{0,0,0,0};
        qqStates=new int[]{0,0,0,0};
        loadHistory();
        loadAlbums(ximalayaNames[0]);
        loadAlbums(ximalayaNames[1]);
        loadAlbums(ximalayaNames[2]);
    }

    /**
     * Appends section level and then tries the next one, so one arriving message can unroll
     * several waiting sections. Levels 1 to 3 need the previous section at 4 (shown) or 2 (failed)
     * and their own data at 1; level 0 needs only its own data. Example: if messages for indexes
     * 2, 0, 1 arrive in that order, index 2 is only marked 1, index 0 is shown and stops at index
     * 1 (still 0), then index 1 is shown and its recursive call shows index 2.
     */
    public void expandXimalayaLevel(String tag,int level){
        // The last section shows the history tracks under a radio-type header named after the last
        // entry of ximalayaNames; restoreTracks, not an album result, sets its state to 1.
        if(level ==ximalayaStates.length-1){
            Log.d("",tag+ximalayaStates[level]+"----------"+ximalayaStates[level-1]);
            if(ximalayaStates[level-1]==4||ximalayaStates[level-1]==2){
                if(ximalayaStates[level]==1){
                    ximalayaStates[level]=3;
                    SourceClassicBean classicBean=new SourceClassicBean();
                    classicBean.setShourceName(ximalayaNames[ximalayaStates.length-1] );
                    classicBean.setQueryConditionName(this.getString(AppResources.StringResources.multimedia_constant_ximalaya));
                    classicBean.setType(this.getString(AppResources.StringResources.multimedia_constant_RadioType));
                    items.add(classicBean);
                    items.addAll(tracks);
                    ximalayaStates[level]=4;
                    adapter.notifyDataSetChanged();
                }
            }
        }else{
            if(level ==0){
                if(ximalayaStates[level]==1){
                    Log.d("",tag+ximalayaStates[level]+"----------");
                    // State 3 marks the header as added; it moves on to 4 only when an album list
                    // exists, so with no list the section stays at 3 and the section after it
                    // cannot pass its check.
                    ximalayaStates[level]=3;
                    SourceClassicBean classicBean=new SourceClassicBean();
                    classicBean.setShourceName("");
                    classicBean.setQueryConditionName(this.getString(AppResources.StringResources.multimedia_constant_ximalaya));
                    classicBean.setType(this.getString(AppResources.StringResources.multimedia_constant_musicType));
                    items.add(classicBean);
                    // The list is empty when every returned album was paid; then only the header
                    // is shown and the state still becomes 4.
                    List<CommAlbumBean> list=ximalayaAlbums.get(ximalayaNames[level]);
                    if(list!=null) {
                        items.addAll(list);
                        ximalayaStates[level] = 4;
                        adapter.notifyDataSetChanged();
                    }
                    // Tries the next section at once in case its data arrived earlier and is
                    // waiting at state 1.
                    expandXimalayaLevel(ximalayaNames[level+1],level+1);
                }
            }else{
                Log.d("",tag+ximalayaStates[level]+"----------"+ximalayaStates[level-1]);
                // A failed previous section (2) does not block this one; an early arrival stays at
                // 1 until the previous section is shown.
                if(ximalayaStates[level-1]==4||ximalayaStates[level-1]==2){
                    if(ximalayaStates[level]==1){
                        ximalayaStates[level]=3;
                        SourceClassicBean classicBean=new SourceClassicBean();
                        classicBean.setShourceName(ximalayaNames[level]);
                        classicBean.setQueryConditionName(this.getString(AppResources.StringResources.multimedia_constant_ximalaya));
                        classicBean.setType(this.getString(AppResources.StringResources.multimedia_constant_musicType));
                        items.add(classicBean);
                        List<CommAlbumBean> list=ximalayaAlbums.get(ximalayaNames[level]);
                        if(list!=null) {
                            items.addAll(list);
                            ximalayaStates[level] = 4;
                            adapter.notifyDataSetChanged();
                        }
                        expandXimalayaLevel(ximalayaNames[level+1],level+1);
                    }
                }
            }
        }
    }

    /**
     * Follows the same layout as expandXimalayaLevel for the QQ sections, but levels 1 to 3 are
     * gated on the previous state being 1 or 2 rather than 4 or 2, and the headers use the QQ
     * query condition.
     */
    public void expandQqLevel(String tag,int level){
        if(level == qqStates.length-1){
            if(qqStates[level-1]==1||qqStates[level-1]==2){
                if(qqStates[level]==1){
                    qqStates[level]=3;
                    SourceClassicBean classicBean=new SourceClassicBean();
                    classicBean.setShourceName(qqNames[qqStates.length-1] );
                    classicBean.setQueryConditionName(this.getString(AppResources.StringResources.multimedia_constant_QQ));
                    classicBean.setType(this.getString(AppResources.StringResources.multimedia_constant_RadioType));
                    items.add(classicBean);
                    items.addAll(tracks);
                    qqStates[level]=4;
                    adapter.notifyDataSetChanged();
                }
            }
        }else{
            if(level==0){
                if(qqStates[level]==1){
                    qqStates[level]=3;
                    SourceClassicBean classicBean=new SourceClassicBean();
                    classicBean.setShourceName("");
                    classicBean.setQueryConditionName(this.getString(AppResources.StringResources.multimedia_constant_QQ));
                    classicBean.setType(this.getString(AppResources.StringResources.multimedia_constant_musicType));
                    items.add(classicBean);
                    List<CommAlbumBean> list=qqAlbums.get(qqNames[level]);
                    if(list!=null) {
                        items.addAll(list);
                        qqStates[level] = 4;
                        adapter.notifyDataSetChanged();
                    }
                    expandQqLevel(qqNames[level+1],level+1);
                }
            }else{
                if(qqStates[level-1]==1||qqStates[level-1]==2){
                    if(qqStates[level]==1){
                        qqStates[level]=3;
                        SourceClassicBean classicBean=new SourceClassicBean();
                        classicBean.setShourceName(qqNames[level]);
                        classicBean.setQueryConditionName(this.getString(AppResources.StringResources.multimedia_constant_QQ));
                        classicBean.setType(this.getString(AppResources.StringResources.multimedia_constant_musicType));
                        items.add(classicBean);
                        List<CommAlbumBean> list=qqAlbums.get(qqNames[level]);
                        if(list!=null) {
                            items.addAll(list);
                            qqStates[level] = 4;
                            adapter.notifyDataSetChanged();
                        }
                        expandQqLevel(qqNames[level+1],level+1);
                    }
                }
            }
        }
    }

    /**
     * Each string emitted by queryObservable reruns loadSources while no source is selected; a
     * null subject leaves nothing subscribed. The Disposable is kept so onDestroy can end the
     * subscription.
     */
    private void subscribeQuery(){
        if(queryObservable!=null) {
            disposable=queryObservable.subscribe(new Consumer() {
                                               @Override
                                               public void accept(Object o) throws Exception {
                                                   onQueryText((String)o);
                                               }
                                               public void onQueryText(final String query) throws Exception{
                                                   if (source.equals(""))
                                                       loadSources();
                                               }
                                           });
        }
    }

    /**
     * Runs on the looper it is built with; loadHistory and loadAlbums build it on the main looper,
     * so the adapter updates in the expand methods happen on the UI thread.
     */
    private class LoadHandler extends Handler{

        private LoadHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When activity is null the message is ignored and no section state changes.
            if(activity!=null){
                if(source.equals("")){
                    for(int i=0;i<ximalayaNames.length;i++){
                        // The message object is the section name; a name matching no entry, such
                        // as the history message "RadioHistorys", changes nothing.
                        if(msg.obj.equals(ximalayaNames[i])){
                            ximalayaStates[i]=1;
                            expandXimalayaLevel(ximalayaNames[i],i);
                            break;
                        }
                    }
                }else if(source.equals("QQ")){
                    for(int i=0;i<qqNames.length;i++){
                        if(msg.obj.equals(qqNames[i])){
                            qqStates[i]=1;
                            expandQqLevel(qqNames[i],i);
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * Reads the user's saved tracks on a worker thread, merges them through restoreTracks, then
     * posts "RadioHistorys" to the main looper. It passes an empty source to both the DAO query
     * and restoreTracks.
     */
    public void loadHistory(){
        final List<CommTrackBean> histories=new ArrayList<>();
        new Thread(){

            @Override
            public void run() {
                histories.addAll(CommTrackDao.queryTracks(activity,DataManager.getInstance(activity).getUserId(),""));
                restoreTracks(histories,DataManager.getInstance(activity).getUserId(),"");

                handler = new LoadHandler(Looper.getMainLooper());
                Message msg=handler.obtainMessage();
                msg.obj="RadioHistorys";
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Acts only when source equals the ximalaya constant string; otherwise tracks and the section
     * states are untouched. It keeps at most six tracks: first up to six distinct ids from
     * original whose own source is empty (a repeated id keeps the later entry), then defaults
     * whose ids are not yet present, until six are held. Example: four eligible history tracks and
     * five unseen defaults give those four plus the first two defaults. Tracks are copied out of a
     * HashMap, so their order follows the map, not the history.
     */
    public void restoreTracks(List<CommTrackBean> original,String userId,String source){
        if(source.equals(this.getString(AppResources.StringResources.multimedia_constant_ximalaya))){

            tracks.clear();

            // Parsed on each call, so the default beans are new objects every time.
            List<CommTrackBean> histories=new Gson().fromJson(historyJson,new TypeToken<List<CommTrackBean>>(){}.getType());
            HashMap<String, CommTrackBean> kvs=new HashMap<>();

            for(int i=0;i<original.size();i++){
                if(original.get(i).getSource().equals("")) {
                    kvs.put(original.get(i).getId(), original.get(i));
                    if (kvs.size() == 6)
                        break;
                }
            }
            for (int i = 0; i < histories.size(); i++) {

                // Every default gets the current user id and a "userId|trackId" key, including
                // those not added.
                histories.get(i).setUserId(DataManager.getInstance(null).getUserId());
                histories.get(i).setUserandTrackId(DataManager.getInstance(null).getUserId() + "|" + histories.get(i).getId());
                if (kvs.size() < 6) {
                    if(!kvs.containsKey(histories.get(i).getId()))
                        kvs.put(histories.get(i).getId(), histories.get(i));
                }
            }
            for (String key : kvs.keySet()){
                tracks.add(kvs.get(key));
            }
            // Marks the track section ready for both sources; it is shown once the section before
            // it passes the check in the expand methods.
            ximalayaStates[3]=1;
            qqStates[3]=1;
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if(getArguments()!=null){
            hint= getArguments().getString("hint");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tile width is a third of the display width minus 4 pixels; for example, 1080 gives 356.
        // It is passed to the album and track adapters.
        int width =((WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/3-4;

        Intent intent = new Intent(this.activity, RemoteMusicService2.class);
        // Starts RemoteMusicService2 each time the fragment resumes.
        this.activity.startService(intent);

        ActivityManager manager = (ActivityManager) this.activity.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ((RemoteMusicService2.class.getName()).equals(service.service.getClassName())) {
                break;
            }
        }
        // Headers span all three columns; albums and tracks each take one column.
        GridLayoutManager layout=new GridLayoutManager(activity, 3);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span lookup reads items by position, so it must agree with the list set on
                // the adapter.
                if(items.get(position) instanceof SourceClassicBean){
                    return 3;
                }else if(items.get(position) instanceof CommAlbumBean){

                }
                return 1;
            }
        });
        recyclerHome.setLayoutManager(layout);
        // The adapter and its binders are rebuilt on every resume but receive the same items list,
        // so sections loaded earlier are shown again without reloading.
        adapter=new MultiTypeAdapter();
        TitleAdapter titleAdapter=new TitleAdapter();
        titleAdapter.setListener(new TitleAdapter.OnConditionSelectListener() {
            @Override
            public void onConditionSelected(final String sourceName, final String conditionName) {
                SourceClassicBean classicBean=new SourceClassicBean();
                classicBean.setShourceName("");
                classicBean.setQueryConditionName(MediaHomeFragment4.this.getString(AppResources.StringResources.multimedia_constant_ximalaya));
                classicBean.setType(MediaHomeFragment4.this.getString(AppResources.StringResources.multimedia_constant_musicType));

                SourceClassicBean classicBean2=new SourceClassicBean();
                classicBean2.setShourceName("");
                classicBean2.setQueryConditionName(MediaHomeFragment4.this.getString(AppResources.StringResources.multimedia_constant_QQ));
                classicBean2.setType(MediaHomeFragment4.this.getString(AppResources.StringResources.multimedia_constant_musicType));

                List<DialogSelectBean> selectBeans=new ArrayList<>();
                DialogSelectBean dialogSelectBean=new DialogSelectBean<SourceClassicBean>();
                dialogSelectBean.setDataBean(classicBean);
                dialogSelectBean.setId("");
                dialogSelectBean.setValue("");
                DialogSelectBean dialogSelectBean2=new DialogSelectBean<SourceClassicBean>();
                dialogSelectBean2.setDataBean(classicBean2);
                dialogSelectBean2.setId("");
                dialogSelectBean2.setValue("");
                selectBeans.add(dialogSelectBean);
                selectBeans.add(dialogSelectBean2);
                final SelectDialog dialog=new SelectDialog<SourceClassicBean>(MediaHomeFragment4.this.activity);
                dialog.setListener(new SelectDialog.OnItemSelectedListener<SourceClassicBean>() {
                    @Override
                    public void onItemSelected(DialogSelectBean<SourceClassicBean> selectBean) {
                        // source takes the chosen bean's source name, which both choices set to an
                        // empty string above.
                        MediaHomeFragment4.this.source=selectBean.getDataBean().getShourceName();

                        for(int i=0;i<items.size();i++){
                            if(items.get(i) instanceof SourceClassicBean){
                                if(((SourceClassicBean)items.get(i)).getShourceName().equals(sourceName)&&((SourceClassicBean) items.get(i)).getQueryConditionName().equals(conditionName)){
                                    ((SourceClassicBean)items.get(i)).setShourceName(selectBean.getDataBean().getShourceName());
                                    // Only the renamed header rows are refreshed.
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                        Toast.makeText(MediaHomeFragment4.this.activity, source, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });

                dialog.show();
                dialog.setItems(selectBeans);
            }
        });
        adapter.register(SourceClassicBean.class,titleAdapter);
        adapter.register(CommAlbumBean.class,new AlbumAdapter(width));
        adapter.register(CommTrackBean.class,new TrackAdapter(width));
        recyclerHome.setAdapter(adapter);
        adapter.setItems(items);

        subscribeQuery();

        // Loading starts only while items is still empty and no source is chosen, so later resumes
        // reuse what was loaded.
        if(items.size()==0&&source.equals("")){
            loadSources();
        }
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutResources.multimedia_frag_home;
    }

    /**
     * Requests page 1 of up to 10 albums for the given tag with fixed category and dimension
     * values. On success, the conversion runs on a new thread, keeps the first three free albums
     * in ximalayaAlbums under the tag and posts the tag to LoadHandler. On error, only the state
     * is set to 2.
     */
    public void loadAlbums(final String tag){
        Map<String,String> condition=new HashMap<>();
        condition.put("category_id","2");
        condition.put("tag_name",tag);
        condition.put("calc_dimension","3");
        condition.put("page","1");
        condition.put("count","10");
        CommonRequest.getAlbumList(condition, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleAlbums((AlbumList)o);
            }

            public void handleAlbums(final AlbumList list){
                // With a null list, null albums or no activity, nothing is stored or posted, so
                // the section stays at 0 and later sections keep waiting.
                if(list!=null&&list.getAlbums()!=null&&activity!=null){
                    new Thread(){
                        @Override
                        public void run() {
                            List<CommAlbumBean> albumBeans2=new ArrayList<>();
                            for(Album album:list.getAlbums()){
                                CommAlbumBean albumBean=new CommAlbumBean();
                                albumBean.setType("");
                                albumBean.setAlbumTitle(album.getAlbumTitle());
                                albumBean.setAlbumInfo(album.getAlbumIntro());
                                albumBean.setCoverUrlSmall(album.getCoverUrlMiddle());
                                albumBean.setIncludeTrackCount(album.getIncludeTrackCount()+"");
                                albumBean.setIfFinished(album.getIsFinished()+"");
                                albumBean.setCanDownload(album.isCanDownload()?"1":"0");
                                albumBean.setIsPaid(album.isPaid()?"1":"0");
                                albumBean.setSpeakerIntro(album.getSpeakerIntro());
                                albumBean.setAlbumScore(album.getAlbumScore());
                                // Gives the play count in units of ten thousand with two decimals,
                                // truncated by the integer division first: 1234567 becomes 12345
                                // after the first two steps and then "123.45".
                                albumBean.setPlayCount(album.getPlayCount()*100/(10000)/100.0+"");
                                albumBean.setId(album.getId()+"");
                                albumBean.setUserId(DataManager.getInstance(activity).getUserId());
                                albumBean.setSource("");
                                albumBean.setUserAndAlbumId(albumBean.getUserId()+"|"+albumBean.getId());
                                albumBean.setTapname(tag);

                                // Paid albums are skipped, and once three free ones are held the
                                // rest are ignored, so the list has zero to three entries.
                                if(!albumBean.getIsPaid().equals("0"))
                                    continue;

                                if(albumBeans2.size()<3)
                                    albumBeans2.add(albumBean);
                            }
                            ximalayaAlbums.put(tag,albumBeans2);

                            // Posting through a main-looper handler moves the state change and the
                            // adapter updates off this worker thread.
                            handler = new LoadHandler(Looper.getMainLooper());
                            Message msg=handler.obtainMessage();
                            msg.obj=tag;
                            handler.sendMessage(msg);
                        }
                    }.start();
                }
            }

            @Override
            public void onError(int code, String message) {
                for(int i=0;i< ximalayaNames.length;i++){
                    if(tag.equals(ximalayaNames[i]))
                        ximalayaStates[i]=2;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the query subscription so emissions after destroy no longer call loadSources.
        if(disposable!=null&&!disposable.isDisposed())
            disposable.dispose();
    }
}
