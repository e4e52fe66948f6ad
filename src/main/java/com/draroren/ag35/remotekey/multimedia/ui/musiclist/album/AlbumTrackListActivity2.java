/*
 * Shows one album or radio item passed in the launching Intent: a collapsing header with a blurred
 * cover, the small rounded cover, the play count, and a fragment with the track list. The page
 * also reads and toggles whether the item is collected. onCreate binds views and sets up the
 * toolbar before reading the item, because the real collect click handler replaces the placeholder
 * that setupToolbar installs. The shared field collectIcon is written only by checkCollectStatus
 * and read by the click handler to pick collect or uncollect. Every network call and the
 * play-event stream are bound to the activity lifecycle with AutoDispose, and their results are
 * handled on the main thread.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.album;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommAlbumBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.util.AppBarStateChangeListener;
import com.draroren.ag35.remotekey.multimedia.util.RoundedCornerTransformation;
import com.draroren.ag35.remotekey.multimedia.util.DisplayUtil;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter;
import com.draroren.ag35.remotekey.multimedia.util.ScreenUtil;
import com.draroren.ag35.remotekey.multimedia.widget.SimpleToolbar;
import com.draroren.ag35.remotekey.multimedia.widget2.FragmentHostActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class AlbumTrackListActivity2 extends FragmentHostActivity {
  SimpleToolbar toolbar;
  CollapsingToolbarLayout collapsingToolbar;
  AppBarLayout appBarLayout;
  ImageView headerImage;
  View viewContainer;
  LinearLayout fragmentContainer;
  MusicTrackListFragment3 trackFragment;

  ImageView coverImage;
  CommAlbumBean album;
  TextView playCountView;
  ImageView ximaLogo;
  /**
   * Set to the header's expanded fraction on each scroll step, for example 0.25 when the bar is
   * 75% collapsed.
   */
  float headerAlpha;
  MusicPlayManager musicPlayManager;
  Observer<Integer> playObserver;
  /**
   * Starts as the "not collected" icon, so until the first status reply arrives a tap sends a
   * collect request.
   */
  int collectIcon= AppResources.DrawableResources.multimedia_collect;

  @Override
  protected void applyStatusBarColor() {
    super.applyStatusBarColor();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(AppResources.LayoutResources.multimedia_activity_music_album2);
    // On API 21 and up, content is laid out behind an opaque black status bar. On API 19 and 20,
    // both system bars are made translucent instead.
    if (Build.VERSION.SDK_INT >= 21) {

      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

      getWindow().setStatusBarColor(Color.BLACK);

    } else if (Build.VERSION.SDK_INT >= 19) {

      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

    }

    // bindViews must come first, because setupToolbar and the Intent handling below dereference
    // the bound view fields.
    bindViews();

    setupToolbar();

    Intent intent = getIntent();

    if (intent != null) {
      // Without an "item" extra, the title, covers and track list are never set, and the right
      // title keeps the no-op click handler.
      album = intent.getParcelableExtra("item");
      if(album!=null){
        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true);

        // The same small cover URL feeds two requests: a 5-radius rounded copy for the foreground
        // and a blurred copy (radius 40, sampling 15) for the header background.
        Glide.with(this).load(album.getCoverUrlSmall())
            .apply(RequestOptions.bitmapTransform(new RoundedCornerTransformation(this, 5)))
            .into(coverImage);
        Glide.with(this).load(album.getCoverUrlSmall())
            .apply(RequestOptions.bitmapTransform(new BlurTransformation(40, 15)))
            .into(headerImage);
        // Fetches the current collect state so the toolbar icon and collectIcon match the server
        // before the user taps.
        checkCollectStatus(album);
        // Replaces the placeholder listener set in setupToolbar.
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // Compares against the "not collected" icon: if equal, the tap collects, otherwise it
            // uncollects. Types other than "音乐" and "广播" do nothing.
            if(collectIcon==AppResources.DrawableResources.multimedia_collect) {
              if (album.getType().equals("音乐")) {
                setPlaylistCollected(album, true);
              }else if (album.getType().equals("广播")) {
                setRadioCollected(album, true);
              }
            }else {
              if (album.getType().equals("音乐")) {
                setPlaylistCollected(album, false);
              } else if (album.getType().equals("广播")) {
                setRadioCollected(album, false);
              }
            }
          }
        });

      toolbar.setMainTitle(album.getAlbuTmitle());
      // Null or empty counts hide the view with INVISIBLE, so its space stays in the layout. A
      // count of "12.5" is shown as "播放次数：12.5万".
      if(album.getPlayCount()!=null&&!album.getPlayCount().equals("")) {
        playCountView.setText("播放次数：" + album.getPlayCount() + "万");
      }else {
        playCountView.setVisibility(View.INVISIBLE);
      }

      FragmentManager fragmentManager = getSupportFragmentManager();
      // After recreation the fragment manager already holds the restored fragment, so it is looked
      // up by tag instead of creating a second one.
      if (savedInstanceState != null) {
        trackFragment = (MusicTrackListFragment3) fragmentManager.findFragmentByTag("MusicTrackListFragment3");
        showFragment(trackFragment, AppResources.IdResources.fragmentLay, true);
      } else {
        // First launch builds the track list from the item's type and id.
        showFragment(MusicTrackListFragment3.newInstance(album.getType(), album.getId()), AppResources.IdResources.fragmentLay, true);
      }
      }
    }

    musicPlayManager = MusicPlayManager.getInstance(this.getApplicationContext());
    playObserver = createPlayObserver();
    // Events are observed on the main thread because the handler may start a status request that
    // updates toolbar views. AutoDispose ends the subscription at the lifecycle event matching
    // onCreate.
    MusicPlayManager.getEventSubject()
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe(playObserver);
  }

  private void bindViews() {
    toolbar = (SimpleToolbar) findViewById(AppResources.IdResources.toolbar);
    collapsingToolbar = (CollapsingToolbarLayout) findViewById(AppResources.IdResources.collapsing_toolbar);
    appBarLayout = (AppBarLayout) findViewById(AppResources.IdResources.app_bar);
    headerImage = (ImageView) findViewById(AppResources.IdResources.imageView_header);
    viewContainer = findViewById(AppResources.IdResources.view_container);
    fragmentContainer = (LinearLayout) findViewById(AppResources.IdResources.fragmentLay);
    coverImage = (ImageView) findViewById(AppResources.IdResources.ivCaver);
    playCountView=findViewById(AppResources.IdResources.tvPlayCount);
    ximaLogo=findViewById(AppResources.IdResources.ivXimalogo);
  }

  private void setupToolbar() {
    // The action bar's own title and up arrow are turned off because the custom toolbar draws its
    // own left and right titles.
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }
    collapsingToolbar.setTitleEnabled(false);

    toolbar.setLeftTitleClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        finish();
      }
    });
    // No-op placeholder, replaced in onCreate once an item is present.
    toolbar.setRightTitleClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        return;
      }
    });

    //header size
    collapsingToolbar.getLayoutParams().height=(ScreenUtil.isLandscape(this)? ScreenUtil.getScreenSize(this).y:ScreenUtil.getScreenSize(this).x)*9/16+DisplayUtil.getStatusBarHeight(this);
    // The height set above is the screen dimension times 9/16 (width in portrait, height in
    // landscape) plus the status bar. Integer math multiplies before dividing, so 1080 wide gives
    // 1080*9/16 = 607, then adds, say, 63 for 670.
    collapsingToolbar.requestLayout();
    applyTopInset();
    // Both COLLAPSED and EXPANDED set a transparent scrim, so the blurred header stays visible in
    // either state.
    appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
      @Override
      public void onStateChanged(AppBarLayout appBarLayout, State state) {
        if (state == State.COLLAPSED) {
          collapsingToolbar.setContentScrimColor(ContextCompat.getColor(AlbumTrackListActivity2.this, android.R.color.transparent));
        } else if (state == State.EXPANDED) {
          collapsingToolbar.setContentScrimColor(ContextCompat.getColor(AlbumTrackListActivity2.this, android.R.color.transparent));
        }
      }

      @Override
      public void onScrollProgress(State state, float percent) {
        // The listener reports the collapsed fraction, so 1 - percent is the fraction still
        // expanded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          updateCoverVisibility(coverImage, 1 - percent);
          headerAlpha = 1 - percent;
        }
      }
    });
  }


  private void updateCoverVisibility(View v, float offset) {
    // Below 0.7 expanded, that is more than 30% collapsed, the cover, play count and logo are
    // hidden together. Percent 0.4 gives 0.6 and hides them.
    if (offset < 0.7f) {
      // Visibility changes only when it differs from the current state, so scroll ticks inside the
      // same band make no view calls.
      if (coverImage.getVisibility() != View.INVISIBLE) {

        coverImage.setVisibility(View.INVISIBLE);
        playCountView.setVisibility(View.INVISIBLE);
        ximaLogo.setVisibility(View.INVISIBLE);
      }
    } else {
      if (coverImage.getVisibility() != View.VISIBLE) {
        coverImage.setVisibility(View.VISIBLE);
        playCountView.setVisibility(View.VISIBLE);
        ximaLogo.setVisibility(View.VISIBLE);
      }
    }
  }


  /**
   * Sets the toolbar height to the top inset only when it is positive. Otherwise the toolbar keeps
   * its layout height.
   */
  private void applyTopInset() {
    int topInset = ScreenUtil.getTopInset(this);
    if (topInset > 0) {
      toolbar.getLayoutParams().height = topInset;
      toolbar.requestLayout();
    }
  }


  @Override
  public void onStop() {
    super.onStop();
  }

  protected void onRestart() {
    super.onRestart();
  }

  private Observer<Integer> createPlayObserver() {
    return new Observer<Integer>() {
      @Override public void onSubscribe(io.reactivex.disposables.Disposable d) {

      }

      @Override public void onNext(Integer event) {
        handleEvent(event);
      }

      // Only event code 10002 is acted on: it re-queries the collect state when an item is loaded.
      // All other codes are ignored.
      public void handleEvent(Integer event) {
        switch (event) {
          case 10002: {
            if (album != null) checkCollectStatus(album);
            }
          }
        }
      @Override public void onError(Throwable e) {

      }

      @Override public void onComplete() {

      }
    };
  }
  /**
   * Sends the user, app, item id and converted source with the fixed type "PLAYLIST". The reply
   * decides the icon: code "1" means collected and shows the red icon, and any other code resets
   * to the default. Errors leave the icon and collectIcon unchanged.
   */
  public void checkCollectStatus(CommAlbumBean albumBean) {
    HashMap<String, String> loginParam = new HashMap<>();
    loginParam.put("userId", DataManager.getInstance(null).getUserId());
    loginParam.put("musicId", albumBean.getId());
    loginParam.put("source", MediaConverter.toTspSource(albumBean.getSource()));
    loginParam.put("collectionType", "PLAYLIST");
    loginParam.put("appId", DataManager.getInstance(null).getAppId());

    DataManager.getInstance(null).submitMusic(loginParam)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe(new Observer<CommonBean>() {
          @Override public void onSubscribe(io.reactivex.disposables.Disposable d) {

          }

          @Override public void onNext(CommonBean response) {
          handleResponse(response);
          }

          public void handleResponse(CommonBean response) {
            Logger2.debug("Dev", response.code+"||"+response.getMsg());
            // getCode() is compared to "1" from the constant side, so a reply with a null code
            // would throw here.
            if(response.getCode().equals("1")){
              collectIcon=AppResources.DrawableResources.multimedia_shouchang_red;
              toolbar.setRightImage(collectIcon);
            }else{
              collectIcon=AppResources.DrawableResources.multimedia_collect;
              toolbar.setRightImage(collectIcon);
            }
          }

          @Override public void onError(Throwable e) {
          }

          @Override public void onComplete() {

          }
        });
  }


  /**
   * Sends a collect (flag "true") or uncollect (flag "false") request for a playlist. Unused
   * descriptive fields are sent as empty strings and duration as "-1". The icon is not changed
   * here and is refreshed only through checkCollectStatus.
   */
  public void setPlaylistCollected(CommAlbumBean curBean, boolean isCollect) {
      if(curBean == null) return;
      HashMap<String, String> loginParam = new HashMap<>();
      loginParam.put("userId", DataManager.getInstance(null).getUserId());
      loginParam.put("appId", DataManager.getInstance(null).getAppId());
      loginParam.put("collectionType", "PLAYLIST");//播放单
      loginParam.put("deviceId", DataManager.getInstance(null).getDeviceSn());
      loginParam.put("source", MediaConverter.toTspSource(curBean.getSource()));
      loginParam.put("musicId", curBean.getId());
      loginParam.put("musicName", curBean.getAlbuTmitle());
      loginParam.put("flag", isCollect ? "true" : "false");
      loginParam.put("cover", curBean.getCoverUrlSmall());
      //addr、creator、description、other、lyrics、duration 填空值
      loginParam.put("addr", "");
      loginParam.put("creator", "");
      loginParam.put("description", "");
      loginParam.put("other", "");
      loginParam.put("lyrics", "");
      loginParam.put("duration", "-1");
      // Snapshots the values for saveLastPlayInfo before the request: the source converted back
      // from its request form, the collection type, id, empty addr, and "1" or "0" for the flag.
      // The callback reads this captured array instead of the map.
      String[] params =
          new String[] { MediaConverter.fromTspSource(loginParam.get("source")), loginParam.get("collectionType"), loginParam.get("musicId"),
              loginParam.get("addr"), isCollect ? "1" : "0" };
      Logger2.debug("DevP", new Gson().toJson(loginParam));
      DataManager.getInstance(null).queryTaskStatus(loginParam)
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
          .subscribe(new Observer<CommonBean>() {
            @Override public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override public void onNext(CommonBean response) {
            handleResponse(response);
            }

            private void handleResponse(CommonBean response) {
              // Code "1" stores the snapshot. Any other code shows the server's message in a long
              // toast.
              if (response.getCode().equals("1")) {
                MusicPlayManager.saveLastPlayInfo(params[0], params[1], params[2], params[3], params[4]);
              } else {
                Toast.makeText(AlbumTrackListActivity2.this, response.msg, Toast.LENGTH_LONG).show();
              }
            }

            // Request failures end silently, with no toast and no local save.
            @Override public void onError(Throwable e) {
            }

            @Override public void onComplete() {

            }
          });
  }



  /**
   * Same flow as setPlaylistCollected, but with type "RADIO_ALBUM" and the id and title sent under
   * radioId and radioName.
   */
  public void setRadioCollected(CommAlbumBean curBean, boolean isCollect) {
      if(curBean == null) return;
      HashMap<String, String> loginParam = new HashMap<>();
      loginParam.put("userId", DataManager.getInstance(null).getUserId());
      loginParam.put("appId", DataManager.getInstance(null).getAppId());
      loginParam.put("collectionType", "RADIO_ALBUM");//电台音频收藏
      loginParam.put("deviceId", DataManager.getInstance(null).getDeviceSn());
      loginParam.put("source", MediaConverter.toTspSource(curBean.getSource()));
      loginParam.put("radioId", curBean.getId());
      loginParam.put("radioName", curBean.getAlbuTmitle());
      loginParam.put("flag", isCollect ? "true" : "false");
      loginParam.put("cover", curBean.getCoverUrlSmall());
      //addr、creator、description、other、lyrics、duration 填空值
      loginParam.put("addr", "");
      loginParam.put("creator", "");
      loginParam.put("description", "");
      loginParam.put("other", "");
      loginParam.put("lyrics", "");
      loginParam.put("duration", "-1");
      // The third element reads "radioId", the key this method uses for the item id.
      String[] params =
          new String[] { MediaConverter.fromTspSource(loginParam.get("source")), loginParam.get("collectionType"), loginParam.get("radioId"),
              loginParam.get("addr"), isCollect ? "1" : "0" };
      Logger2.debug("DevP", new Gson().toJson(loginParam));
      DataManager.getInstance(null).queryTaskStatus(loginParam)
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
          .subscribe(new Observer<CommonBean>() {
            @Override public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override public void onNext(CommonBean response) {
              handleResponse(response);
            }

            private void handleResponse(CommonBean response) {
              // As in the playlist case, a successful reply saves the snapshot and any other code
              // shows the server message.
              if (response.getCode().equals("1")) {
                MusicPlayManager.saveLastPlayInfo(params[0], params[1], params[2], params[3], params[4]);
              } else {
                Toast.makeText(AlbumTrackListActivity2.this, response.msg, Toast.LENGTH_LONG).show();
              }
            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onComplete() {

            }
          });
  }

}
