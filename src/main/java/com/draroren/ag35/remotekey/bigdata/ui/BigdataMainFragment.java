/*
 * Fills a profile screen by loading the user's portrait through Glide and showing seven distinct
 * random entries of a string array in seven text views. onCreateView inflates the layout and keeps
 * its root. onViewCreated then looks the views up in that root and fills them, taking
 * non-repeating indices from pickRandomIndices.
 */
package com.draroren.ag35.remotekey.bigdata.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.bigdata.R;

import java.util.ArrayList;
import java.util.Random;

public class BigdataMainFragment extends Fragment {

    private static final String TAG = BigdataMainFragment.class.getSimpleName();

    /**
     * The same view onViewCreated receives; kept so the lookups there can run on it.
     */
    private View rootView;
    private ImageView portraitView;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private TextView textView7;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bigdata_frag_main, container, false);
        return rootView;
    }

    /**
     * 初始化界面
     * @param view  父view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        portraitView = rootView.findViewById(R.id.ivPortrait);
        textView1 = rootView.findViewById(R.id.bigdata_textview1);
        textView2 = rootView.findViewById(R.id.bigdata_textview2);
        textView3 = rootView.findViewById(R.id.bigdata_textview3);
        textView4 = rootView.findViewById(R.id.bigdata_textview4);
        textView5 = rootView.findViewById(R.id.bigdata_textview5);
        textView6 = rootView.findViewById(R.id.bigdata_textview6);
        textView7 = rootView.findViewById(R.id.bigdata_textview7);

        //加载并显示头像
        Glide.with(this).load(DataManager.getInstance(getActivity()).getUserProfile().second).into(portraitView);
        // The placeholder shows until the image arrives; circleCrop makes the loaded image round.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.bigdata_portrait).circleCrop();
        String portraitUrl = DataManager.getInstance(getActivity()).getUserProfile().second;
        Glide.with(this).load(portraitUrl.startsWith("https://") ? portraitUrl : "http://" + portraitUrl.replace("http://", "")).apply(options).into(portraitView);

        //加载列表数据
        String[] list = getResources().getStringArray(R.array.bigdata_list);
        // Indices fall in [0, list.length). The array therefore needs at least 7 entries, or
        // seven distinct values cannot be found.
        ArrayList<Integer> rand = pickRandomIndices(0, list.length, 7);
        // The indices are distinct, so the seven views never show the same entry twice.
        textView1.setText(list[rand.get(0)]);
        textView2.setText(list[rand.get(1)]);
        textView3.setText(list[rand.get(2)]);
        textView4.setText(list[rand.get(3)]);
        textView5.setText(list[rand.get(4)]);
        textView6.setText(list[rand.get(5)]);
        textView7.setText(list[rand.get(6)]);
    }




    /**
     * Returns count distinct ints from [min, max) in the order drawn. Each draw is checked against
     * the earlier picks and discarded on a repeat, so the loop ends only when max - min >= count.
     * For example, min 0, max 3, count 2 with draws 1, 1, 2 gives [1, 2].
     */
    private ArrayList<Integer> pickRandomIndices(int min,int max,int count){
        ArrayList<Integer> randArry = new ArrayList<Integer>();
        int remaining = count;
        // Always equals randArry.size(), which bounds the duplicate scan.
        int picked = 0;
        while(remaining > 0){
            boolean f = false;
            // nextInt(max - min) yields 0 to max - min - 1, and adding min shifts that into [min,
            // max); nextInt throws unless max exceeds min.
            int candidate = new Random().nextInt(max-min)+min;
            for(int i = 0 ; i < picked; i++){
                if(candidate == randArry.get(i).intValue()){
                    f = true;
                    break;
                }
            }
            if(!f){
                remaining--;
                randArry.add(candidate);
                picked++;
            }
        }
        return randArry;
    }

}
