/*
 * Sends locally stored heartbeat records to the server in batches of at most 20. upload reads
 * every stored TabHeartBeatBean, joins the contents of the first 20 with "|" and passes the string
 * to OfflinePresenter.reportOffline. A 200 response leads to deleteSentBeats, which deletes that
 * many rows and posts message 0 to the handler after 500 ms. The handler then calls upload again,
 * so the cycle repeats until no rows remain or a call does not return 200.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.peldavan.mediaplayer.bean.TabHeartBeatBean;
import com.peldavan.mobile.xuetangxcloud.presenter.OfflinePresenter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HeartBeatUploader {
    private HeartBeatUploader(){}

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * instance, and that thread must have one. Only message 0 does anything; it restarts upload.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    upload();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Returns a new instance on every call, each with its own handler.
     */
    public static HeartBeatUploader getInstance(){
        return new HeartBeatUploader();
    }

    /**
     * Asks deteleData for the number upload sent, min(size, 20). With 45 stored rows, the first
     * pass deletes 20, the next sees 25 and deletes 20, the third sends and deletes 5, and the
     * fourth finds none and stops.
     */
    private void deleteSentBeats(ArrayList<TabHeartBeatBean> list ){
        if(list.size()>=20){
            TabHeartBeatBean deleteBean = new TabHeartBeatBean();
            deleteBean.deteleData(20);
        }else{
            TabHeartBeatBean deleteBean = new TabHeartBeatBean();
            deleteBean.deteleData(list.size());
        }
        handler.sendEmptyMessageDelayed(0,500);
    }

    public void upload(){
        final ArrayList<TabHeartBeatBean> beats =  new TabHeartBeatBean().query(null,null,null,null,null,null);
        if(beats!=null && beats.size()>0) {
            String heartBeatList = "";
            // Separators go between entries only: 3 rows give "a|b|c", and 25 rows give the first
            // 20 joined by 19 separators with no trailing "|".
            if(beats.size()>=20){
                for (int i = 0; i < 20; i++) {
                    if(i<19) {
                        heartBeatList += beats.get(i).getStringContent()+"|";
                    }else {
                        heartBeatList += beats.get(i).getStringContent();
                    }
                }
            }else if(beats.size()<20){
                for(int i = 0; i<beats.size() ;i++){
                    if(i==beats.size()-1){
                        heartBeatList += beats.get(i).getStringContent();
                    }else{
                        heartBeatList += beats.get(i).getStringContent()+"|";
                    }
                }
            }

            new OfflinePresenter().reportOffline(heartBeatList, new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A non-200 response or a failure neither deletes nor schedules, so the loop
                    // stops and the batch waits for the next connection.
                    if (response.code() == 200) {
                        deleteSentBeats(beats);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                }
            });
        }
    }
}
