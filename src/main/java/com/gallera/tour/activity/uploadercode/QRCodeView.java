/*
 * Shows a list of QR code images in a ViewPager with a two-dot page indicator, and tracks a local
 * file path for each list index, which callers read through getUris. Local paths are displayed and
 * recorded at once. Remote URLs are loaded with Glide, and once decoded they are written to a JPEG
 * on a background AsyncTask, which then records that path. A generation counter, guarded by the
 * map's own lock, lets setView discard saves from downloads started for an earlier list. Page
 * changes and image taps go to an OnViewChangeListener.
 */
package com.gallera.tour.activity.uploadercode;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.SysConstant;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QRCodeView extends LinearLayout {
    private ViewPager viewPager;
    private TextView text1;
    private TextView text2;
    /**
     * Pages in pager order. Positions here can differ from list indices when setView skips empty
     * entries.
     */
    private List<View> viewList;
    private View pointView;
    private Context context;
    private OnViewChangeListener viewChangeListener;
    /**
     * Keys are indices in the list passed to setViewList and values are local file paths. The
     * synchronized map is also the lock that guards generation.
     */
    private Map<Integer,String> map;
    // Bumped under the map lock each time a new list replaces the map contents.
    private int generation;
    /**
     * Keys each page by its Integer position, so isViewFromObject turns the key back into a
     * viewList index by parsing it.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object obj) {
            return arg0 == viewList.get(Integer.parseInt(obj.toString()));
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A stale position can exceed the new list size after setView shrinks it. Those views
            // were already detached in setView.
            if(position<viewList.size()){
                container.removeView(viewList.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return position;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, because setView
            // replaces all views instead of editing them.
            return POSITION_NONE;
        }
    };
    public QRCodeView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Returns the live synchronized map. A remote image's entry appears only after its background
     * save finishes.
     */
    public Map<Integer,String> getUris(){
        return map;
    }
    public QRCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 通过点打开页面
     * @param i:点下标
     */
    public void selectItem(int i){
        // i is a pager position, which is not always the list index reported by onImageClick.
        viewPager.setCurrentItem(i,true);
    }

    /**
     * 设置监听器
     * @param viewChangeListener:按钮点击回调
     */
    public void setOnViewChangeListener(OnViewChangeListener viewChangeListener){
        this.viewChangeListener = viewChangeListener;
    }
    private void init(){
        viewList = new ArrayList<>();
        map = Collections.synchronizedMap(new HashMap<Integer,String>());
        LayoutInflater.from(context).inflate(R.layout.qr_code_view,this);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        pointView = findViewById(R.id.point_view);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(viewChangeListener!=null)
                    viewChangeListener.onPageChanged(position);
                // Only two indicator dots exist, so page 0 lights the first dot and every later
                // page lights the second.
                if(position==0){
                    text1.setBackgroundResource(R.drawable.circle_blue);
                    text2.setBackgroundResource(R.drawable.circle_gray);
                }else {
                    text1.setBackgroundResource(R.drawable.circle_gray);
                    text2.setBackgroundResource(R.drawable.circle_blue);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * 把图片列表传进来，判断长度，设置点
     */
    public void setViewList(List<String> list){
        // A null or empty list only hides the dots. Pages and map entries from the previous call
        // stay as they were.
        if(list==null||list.size()==0){
            pointView.setVisibility(GONE);
        }else{
            if(list.size()==1){
                text1.setVisibility(VISIBLE);
                text2.setVisibility(GONE);
            }else {
                text1.setVisibility(VISIBLE);
                text2.setVisibility(VISIBLE);
            }
            pointView.setVisibility(VISIBLE);
            setView(list);
            // Must follow setView so the adapter reads the new viewList size and, through
            // POSITION_NONE, rebuilds all pages.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 绘制图片列表
     * @param list
     */
    private void setView(List<String> list){
        // Old views are detached here because destroyItem cannot reach positions beyond the new,
        // shorter viewList.
        for(View oldView:viewList){
            viewPager.removeView(oldView);
        }
        viewList.clear();
        // The map is cleared and the generation bumped under the lock that doInBackground holds. A
        // save for the old list therefore either finishes before the clear, or it sees the new
        // generation and is skipped.
        synchronized (map) {
            map.clear();
            generation++;
        }
        for(int i=0;i<list.size();i++){
            String uri = list.get(i);
            if(!TextUtils.isEmpty(uri)){
                // Any string containing http counts as remote, and anything else is read as a file
                // path. For example, the list ["", "/a.png"] yields one page tagged 1 and a map
                // entry 1 -> /a.png.
                if(!uri.contains("http")){//本地图片
                    ImageView imageView = new ImageView(context);
                    imageView.setImageURI(Uri.fromFile(new File(uri)));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The tag carries the list index, so onImageClick reports i rather than the
                    // pager position.
                    imageView.setTag(i);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(viewChangeListener!=null)
                                viewChangeListener.onImageClick(Integer.parseInt(v.getTag().toString()));
                        }
                    });
                    map.put(i,uri);
                    viewList.add(imageView);
                }else{//下载的图片
                    final ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The view id carries list index i, both for the click callback and for naming
                    // the cached file.
                    imageView.setId(i);
                    // Captured at request time, so the save is dropped if setView runs again
                    // before this download completes.
                    final int gen = generation;
                    Glide.with(context)
                            .load(uri)
                            .asBitmap()
                            .centerCrop()
                            .error(R.drawable.default_image_s)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    imageView.setImageBitmap(resource);
                                    MyAsyncTask myAsyncTask = new MyAsyncTask(imageView.getId(), gen);
                                    myAsyncTask.execute(resource);
                                }
                            });
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(viewChangeListener!=null)
                                viewChangeListener.onImageClick(v.getId());
                        }
                    });
                    viewList.add(imageView);
                }
            }
        }
    }

    /**
     * 保存图片
     * @param bitmap
     * @param id
     */
    private void saveBitmapFile(Bitmap bitmap,int id){
        File file;
        try {
            //如果没有SD卡，使用应用的文件目录
            String state = Environment.getExternalStorageState();
            File cacheDir =new File(SysConstant.imageCache);
            // The cache directory is created even when storage is unmounted and the app files
            // directory is used instead.
            if(!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            String path;
            // Writes a quality-100 JPEG named by id. For example, id 2 becomes
            // qr_code_photo_bitmap2.jpg, and a later list with the same index overwrites it.
            if(Environment.MEDIA_MOUNTED.equals(state)){
                path = SysConstant.imageCache + "/qr_code_photo_" + "bitmap" + id +".jpg";
            }else {
                path = context.getFilesDir() + "/qr_code_photo_" + "bitmap" + id +".jpg";
            }
            file=new File(path);

            BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
            bos.flush();
            bos.close();
            // Written from the background thread while holding the map lock, which the UI thread
            // also takes when clearing.
            map.put(id,path);//把图片缓存到本地，记录本地路径
        } catch (IOException e) {
            // On failure no path is recorded, so a remote image's index stays absent from getUris.
            e.printStackTrace();
        }
    }

    /**
     * 异步缓存图片
     */
    private class MyAsyncTask extends AsyncTask<Bitmap,Integer,Void> {
        /**
         * id is the list index and gen the generation captured when the download started.
         */
        private int id;
        private final int gen;
        public MyAsyncTask(int id, int gen){
            this.id = id;
            this.gen = gen;
        }
        @Override
        protected Void doInBackground(Bitmap... params) {
            Bitmap img = params[0];
            synchronized (map) {
                // The check and the save share one lock hold, so setView cannot clear the map
                // between them.
                if (gen == generation) {
                    saveBitmapFile(img,id);
                }
            }
            return null;
        }
    }

    //ViewPager翻页和图片点击的监听器
    public interface OnViewChangeListener{
        /**
         * pageid is the pager position.
         */
        void onPageChanged(int pageid);
        /**
         * pageid is the list index taken from the view's tag or id, not the pager position.
         */
        void onImageClick(int pageid);
    }
}
