/*
 * Shows each contract page image in a scrolling list and, unless onlyShow is set, lets the user
 * place a signature bitmap on the pages. When limitPos holds predefined seal positions, each
 * matching page gets clickable placeholder boxes that become signatures. When limitPos is empty, a
 * tap anywhere on a page places one instead. Every placed signature is recorded in signAreas as
 * page fractions under a random UUID that is also the view's tag, so the delete popup can remove
 * both. setSignEvent must supply the signature and its types before placement, and clearSignAreas
 * resets them.
 */
package com.zentazo.elec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zentazo.common.entity.ContractImageEntity;
import com.zentazo.common.utils.ScreenUtils;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;
import com.zentazo.elec.activity.ContractShowActivity;
import com.zentazo.elec.widget.DeleteSignPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class ContractShowAdapter extends RecyclerView.Adapter<ContractShowAdapter.MyViewHolder> {

    private List<String> imageUrls;

    /**
     * Set once in the constructor. Screen width minus 20dp, with height derived by dividing by
     * ScreenUtils.A4Ratio. For example, a 1080px screen at density 3 gives 1080 - 60 = 1020. All
     * fractions stored in SignArea are relative to these two values.
     */
    public float pageWidth ,pageHeight;

    private Context context;

    private boolean onlyShow,isPerson;

    public OnLimitPosClickListener limitPosClickListener;

    /**
     * Compared with seal.getType(). Only PERSON_SIGN changes geometry: its placeholder height is
     * 200 times ScreenUtils.getSignRatio instead of 200.
     */
    public static int PERSON_SIGN = 1;
    public static int PERSON_SEAL = 2;
    public static int ENTER_SEAL = 3;

    /**
     * Predefined seal positions, with getPage as a 1-based page string and getSeal_x and getSeal_y
     * as fractions of the page. Free tap placement in addSealListener runs only while this list is
     * empty.
     */
    public List<ContractImageEntity.DataDTO.SealListDTO> limitPos = new ArrayList<>();

    private ContractShowActivity.SwitchSignEvent signEvent;

    /**
     * Empty means no signature has been chosen, and both placement paths then show a toast and
     * stop. The text may carry a prefix before a comma, and only the part after the first comma is
     * Base64-decoded.
     */
    private String signBase64 = "";

    /**
     * Keyed by the UUID string also set as the signature view's tag, so the delete callback can
     * drop the entry using v.getTag().
     */
    public Map<String,SignArea> signAreas = new HashMap<>();

    public List<ContractImageEntity.DataDTO.SealListDTO> getLimitPos() {
        return limitPos;
    }

    public Map<String,SignArea> getSignAreaMap() {
        return signAreas;
    }

    /**
     * Returns a new list of the map's values, in HashMap iteration order. That order is unrelated
     * to placement order or page number.
     */
    public List<SignArea> getSignAreas(){
        List<SignArea> list = new ArrayList<>();
        for (Map.Entry<String, SignArea> entry : signAreas.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    public String getSignBase64() {
        return signBase64;
    }

    public void setSignBase64(String signBase64) {
        this.signBase64 = signBase64;
    }

    /**
     * The event must be non-null because its base64 is read at once. This overwrites any value
     * given earlier to setSignBase64.
     */
    public void setSignEvent(ContractShowActivity.SwitchSignEvent signEvent) {
        this.signEvent = signEvent;
        this.signBase64 = signEvent.base64;
    }

    /**
     * sealContainer is a FrameLayout overlay, so the ImageView and TextView children added to it
     * get FrameLayout.LayoutParams. The casts in drawSeal and addSealListener rely on that.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public FrameLayout sealContainer;

        public MyViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.contract_show_iv);
            sealContainer = itemView.findViewById(R.id.contract_show_ll);
        }
    }

    public ContractShowAdapter(Context context,boolean onlyShow,boolean isPerson,List<String> imageUrls,List<ContractImageEntity.DataDTO.SealListDTO> limitPos) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.limitPos = limitPos;
        this.onlyShow = onlyShow;
        this.isPerson = isPerson;
        pageWidth = ScreenUtils.getScreenSize(context)[0] - ScreenUtils.dp2px(context,20);
        pageHeight = pageWidth/ScreenUtils.A4Ratio;
    }

    /**
     * One placed signature. page is 1-based, xInPage and yInPage are fractions of pageWidth and
     * pageHeight, and stampWidth and stampHeight are size fractions kept as strings. The shown
     * callers always pass "" for contractId and signType1.
     */
    public class SignArea{
        private int page;
        private float xInPage;
        private float yInPage;
        private String signId;
        private String signType1;
        private String signType2;
        private String contractId;
        private String stampWidth; //印章宽百分比
        private String stampHeight; //印章高百分比

        /**
         * contractId comes before signId in the parameter list, so the callers' argument order
         * must follow this, not the field order.
         */
        public SignArea(int page, float xInPage, float yInPage,String contractId,String signId,String signType1,String signType2,String stampWidth,String stampHeight) {
            this.page = page;
            this.xInPage = xInPage;
            this.yInPage = yInPage;
            this.signType1 = signType1;
            this.signType2 = signType2;
            this.contractId = contractId;
            this.signId = signId;
            this.stampWidth = stampWidth;
            this.stampHeight = stampHeight;
        }

        public int getPage() {
            return page;
        }

        public float getxInPage() {
            return xInPage;
        }

        public float getyInPage() {
            return yInPage;
        }

        public String getSignId() {
            return signId;
        }

        public String getSignType2() {
            return signType2;
        }

        public String getStampHeight() {
            return stampHeight;
        }

        public String getStampWidth() {
            return stampWidth;
        }

        public void setSignId(String signId) {
            this.signId = signId;
        }

        public void setSignType2(String signType2) {
            this.signType2 = signType2;
        }

        public void setStampHeight(String stampHeight) {
            this.stampHeight = stampHeight;
        }

        public void setStampWidth(String stampWidth) {
            this.stampWidth = stampWidth;
        }
    }

    @NonNull
    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.contract_show_item,parent,false);

        return new MyViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull @NotNull MyViewHolder holder, int position) {

        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, so
        // rebinding a recycled page can avoid a new download.
        Glide.with(context)
                .load(imageUrls.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);

        // In show-only mode no placeholders or touch handling are added, so no SignArea can be
        // created.
        if(!onlyShow){
            drawSeal(position,holder);
            addSealListener(position,holder);
        }
    }

    //绘制所有印章位置
    public void drawSeal(int position, MyViewHolder holder){
        // Pages are matched by comparing the seal's page string with position + 1. For example,
        // the third item (position 2) takes seals whose page is "3".
        for (ContractImageEntity.DataDTO.SealListDTO seal : limitPos) {

            if(String.valueOf(position + 1).equals(seal.getPage())){
                // Converts the stored fractions to pixels on the computed page. For example,
                // seal_x 0.5 with pageWidth 1020 gives 510.
                final float sealX = seal.getSeal_x() * pageWidth;
                final float sealY = seal.getSeal_y() * pageHeight;

                float relatX, relatY;
                // The pixel point is passed through the inverse of the image's display matrix, so
                // relatX and relatY are in the drawable's coordinate space.
                float[] pos = getRelatPos(sealX, sealY, holder.imageView);
                relatX = pos[0];
                relatY = pos[1];

                Rect rect = new Rect((int) relatX, (int) relatY, 0, 0);

                final ViewGroup container = holder.sealContainer;
                final TextView sealView = new TextView(context);

                // The label is the seal name, then a new line, then the click_add string in
                // parentheses.
                String text = seal.getName() + "\n(" + context.getResources().getString(R.string.click_add) + ")";
                sealView.setText(text);
                sealView.setTextSize(12);
                sealView.setGravity(Gravity.CENTER);
                sealView.setTextColor(context.getResources().getColor(R.color.main_color));
                sealView.setBackground(context.getResources().getDrawable(R.drawable.sign_bg_border));
                // The view must be added before getLayoutParams further down, because a view gets
                // its LayoutParams from the container only when added.
                container.addView(sealView);
                final float finalRelatX = relatX;
                final float finalRelatY = relatY;

                sealView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The signature must be chosen first. The seal type must then equal
                        // signType2 parsed as an int, and a non-numeric signType2 makes parseInt
                        // throw.
                        if(TextUtils.isEmpty(signBase64)){
                            ToastUtils.showToast(context, R.string.choice_sign_first);
                            return;
                        }

                        if(seal.getType() != Integer.parseInt(signEvent.signType2)){
                            ToastUtils.showToast(context, R.string.choice_same_type_seal);
                            return;
                        }
                        // The placeholder is hidden rather than removed so the delete action can
                        // show it again. indexOf reports the first equal element of limitPos, and
                        // limitPosClickListener must already be set.
                        sealView.setVisibility(View.INVISIBLE);
                        limitPosClickListener.onLimitClick(limitPos.indexOf(seal));

                        final ImageView signImage = new ImageView(context);
                        // The same UUID is used as the signAreas key and as the view tag, which
                        // links the two for deletion.
                        final String tag = UUID.randomUUID().toString();
                        container.addView(signImage);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) signImage.getLayoutParams();
                        float x,y;
                        // Centres a 200px-wide box on relatX, clamped to the page. For example,
                        // relatX 50 gives 0, 510 gives 410, and 1000 (more than 1020 - 100) gives
                        // 820.
                        if(finalRelatX < 100){
                            x = 0;
                        } else if(finalRelatX > pageWidth -100){
                            x = pageWidth - 200;
                        } else {
                            x = finalRelatX -100;
                        }

                        signImage.setBackground(context.getResources().getDrawable(R.drawable.sign_bg_border));

                        // The stored position is the seal's own fraction, sealX/pageWidth, so it
                        // equals seal_x. The width fraction is 200/pageWidth, about 0.196 for
                        // 1020. If signType2 is not "1", "2" or "3", no entry is stored and the
                        // height stays the container's default.
                        if(signEvent.signType2.equals("1")){
                            signAreas.put(tag,new SignArea(Integer.parseInt(seal.getPage()),sealX/pageWidth,sealY/pageHeight,"",signEvent.signId,"",
                                    "1",String.valueOf(200/pageWidth),String.valueOf(ScreenUtils.getSignRatio(context) *200/pageHeight)));
                            params.height = (int) (200 * ScreenUtils.getSignRatio(context));
                        } else if(signEvent.signType2.equals("2")){
                            signAreas.put(tag,new SignArea(Integer.parseInt(seal.getPage()),sealX/pageWidth,sealY/pageHeight,"",signEvent.signId,"",
                                    "2",String.valueOf(200/pageWidth),String.valueOf(200/pageHeight)));
                            params.height =200;
                        } else if(signEvent.signType2.equals("3")){
                            signAreas.put(tag,new SignArea(Integer.parseInt(seal.getPage()),sealX/pageWidth,sealY/pageHeight,"",signEvent.signId,"",
                                    "3",String.valueOf(200/pageWidth),String.valueOf(200/pageHeight)));
                            params.height = 200;
                        }
                        params.width = 200;

                        signImage.setLayoutParams(params);

                        // The vertical clamp is chosen by signType1, while the height above was
                        // chosen by signType2. A type "1" box is 200 times the sign ratio tall,
                        // and other types are 200 tall.
                        if(signEvent.signType1.equals("1")){
                            if(finalRelatY < 200*ScreenUtils.getSignRatio(context)/2){
                                y = 0;
                            } else if(finalRelatY > pageHeight - 200*ScreenUtils.getSignRatio(context)/2){
                                y = pageHeight - 200 * ScreenUtils.getSignRatio(context);
                            } else {
                                y = finalRelatY - 200 * ScreenUtils.getSignRatio(context)/2;
                            }
                        } else {
                            if(finalRelatY < 100){
                                y = 0;
                            } else if(finalRelatY > pageHeight - 100){
                                y = pageHeight - 200;
                            } else {
                                y = finalRelatY - 100;
                            }
                        }

                        signImage.setX(x);
                        signImage.setY(y);

                        signImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Base64.decode throws on invalid input. If the bytes are not an image,
                        // BitmapFactory returns null and the view shows only its border.
                        byte[] b = Base64.decode(signBase64.contains(",") ? signBase64.split(",")[1] : signBase64, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b,0,b.length);
                        signImage.setImageBitmap(bitmap);
                        signImage.setTag(tag);

                        signImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DeleteSignPopWindow window = new DeleteSignPopWindow(context,signImage);
                                window.setOnClickListener(new DeleteSignPopWindow.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        // Removes the map entry and the view together, then shows
                                        // the placeholder again so the same seal position can be
                                        // signed again.
                                        signAreas.remove(v.getTag());
                                        container.removeView(v);
                                        sealView.setVisibility(View.VISIBLE);
                                    }
                                });

                                // The popup opens 10px below the signature it would delete.
                                window.showAsDropDown(signImage,0,10);
                            }
                        });
                    }
                });

                // The placeholder is 200px wide. Its height matches the signature that would
                // replace it (sign-ratio height for PERSON_SIGN), so the signature covers it
                // exactly.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sealView.getLayoutParams();
                params.width = 200;
                if(seal.getType() == PERSON_SIGN){
                    params.height = (int) (200 * ScreenUtils.getSignRatio(context));
                } else {
                    params.height = 200;
                }

                sealView.setLayoutParams(params);

                float x,y;
                // The same clamping as the click handler, so a placed signature lands exactly over
                // its placeholder.
                if(relatX < 100){
                    x = 0;
                } else if(relatX > pageWidth -100){
                    x = pageWidth - 200;
                } else {
                    x = relatX -100;
                }

                if(seal.getType() == PERSON_SIGN){
                    if(relatY < 200*ScreenUtils.getSignRatio(context)/2){
                        y = 0;
                    } else if(relatY > pageHeight - 200*ScreenUtils.getSignRatio(context)/2){
                        y = pageHeight - 200 * ScreenUtils.getSignRatio(context);
                    } else {
                        y = relatY - 200 * ScreenUtils.getSignRatio(context)/2;
                    }
                } else {
                    if(relatY < 100){
                        y = 0;
                    } else if(relatY > pageHeight - 100){
                        y = pageHeight - 200;
                    } else {
                        y = relatY - 100;
                    }
                }

                sealView.setX(x);
                sealView.setY(y);
            }
        }
    }

    //添加印章点击监听
    public void addSealListener(int position, MyViewHolder holder){
        // Returns true for every event except the early false, so ACTION_DOWN is consumed and the
        // later ACTION_UP still arrives. Returning false on DOWN would stop the UP from being
        // delivered.
        holder.imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(limitPos.size() != 0){
                    return false;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // These are view coordinates. The stored fractions use them directly
                    // (imageX/pageWidth), while the on-screen box uses the matrix-mapped relatX
                    // and relatY.
                    float imageX = event.getX();
                    float imageY = event.getY();
                    Log.i("ContractShowAdapter","点击位置：  x: " + " " +imageX + "   y: "+imageY);

                    float relatX, relatY;
                    float[] pos = getRelatPos(imageX, imageY, holder.imageView);
                    relatX = pos[0];
                    relatY = pos[1];

                    Rect rect = new Rect((int) relatX, (int) relatY, 0, 0);

                    final ViewGroup container = holder.sealContainer;
                    final ImageView signImage = new ImageView(context);

                    // Checked before the view is added, so a missing signature leaves the
                    // container unchanged. signEvent must already be set, because its fields are
                    // read below.
                    if(TextUtils.isEmpty(signBase64)){
                        ToastUtils.showToast(context,R.string.choice_sign_first);
                        return false;
                    }

                    byte[] b = Base64.decode(signBase64.contains(",") ? signBase64.split(",")[1] : signBase64, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(b,0,b.length);

                    signImage.setImageBitmap(bitmap);
                    final String tag = UUID.randomUUID().toString();
                    signImage.setTag(tag);
                    signImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    container.addView(signImage);

                    // The page comes from the adapter position (1-based). The point is the tap
                    // centre as a page fraction, not the clamped top-left of the drawn box.
                    if(signEvent.signType2.equals("1")){
                        signAreas.put(String.valueOf(signImage.getTag()),new SignArea(position + 1,imageX/pageWidth,imageY/pageHeight,"",signEvent.signId,"",
                                "1",String.valueOf(200/pageWidth),String.valueOf(ScreenUtils.getSignRatio(context) *200/pageHeight)));
                    } else if(signEvent.signType2.equals("2")){
                        signAreas.put(String.valueOf(signImage.getTag()),new SignArea(position + 1,imageX/pageWidth,imageY/pageHeight,"",signEvent.signId,"",
                                "2",String.valueOf(200/pageWidth),String.valueOf(200/pageHeight)));
                    } else if(signEvent.signType2.equals("3")){
                        signAreas.put(String.valueOf(signImage.getTag()),new SignArea(position + 1,imageX/pageWidth,imageY/pageHeight,"",signEvent.signId,"",
                                "3",String.valueOf(200/pageWidth),String.valueOf(200/pageHeight)));
                    }

                    signImage.setBackground(context.getResources().getDrawable(R.drawable.sign_bg_border));

                    signImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeleteSignPopWindow window = new DeleteSignPopWindow(context,signImage);
                            window.setOnClickListener(new DeleteSignPopWindow.OnClickListener() {
                                @Override
                                public void onClick() {
                                    // Keyed by the tag's string form, matching the key used by put
                                    // above.
                                    signAreas.remove(String.valueOf(v.getTag()));
                                    holder.sealContainer.removeView(v);
                                }
                            });

                            window.showAsDropDown(signImage,0,10);
                        }
                    });

                    // The cast works only because addView ran earlier and gave the view
                    // FrameLayout params.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) signImage.getLayoutParams();
                    params.width = 200;
                    // The height is chosen by signType2 "1", while the vertical clamp below is
                    // chosen by signType1 "1".
                    if(signEvent.signType2.equals("1")){
                        params.height = (int) (200 * ScreenUtils.getSignRatio(context));
                    } else params.height = 200;
                    signImage.setLayoutParams(params);

                    float x,y;
                    // Horizontal centring and clamping as in drawSeal. For example, relatX 30
                    // gives x = 0.
                    if(relatX < 100){
                        x = 0;
                    } else if(relatX > pageWidth -100){
                        x = pageWidth - 200;
                    } else {
                        x = relatX -100;
                    }

                    if(signEvent.signType1.equals("1")){
                        if(relatY < 200 * ScreenUtils.getSignRatio(context)/2){
                            y = 0;
                        } else if(relatY > pageHeight - 200 * ScreenUtils.getSignRatio(context)/2){
                            y = pageHeight - 200 * ScreenUtils.getSignRatio(context);
                        } else {
                            y = relatY - 200 * ScreenUtils.getSignRatio(context)/2;
                        }
                    } else {
                        if(relatY < 100){
                            y = 0;
                        } else if(relatY > pageHeight - 100){
                            y = pageHeight - 200;
                        } else {
                            y = relatY - 100;
                        }
                    }

                    signImage.setX(x);
                    signImage.setY(y);
                }

                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // One page item for each image URL.
        return imageUrls.size();
    }

    /**
     * Maps a view-space point into the drawable's space using the inverse of the image matrix. If
     * the matrix cannot be inverted, invert leaves inversion as the identity and the point comes
     * back unchanged. For example, a matrix scaling by 2 maps view x 400 to 200.
     */
    public float[] getRelatPos(float imageX,float imageY,ImageView imageView){
        float[] srcPos = new float[2];
        Matrix imageMatrix = imageView.getImageMatrix();
        Matrix inversion = new Matrix();
        imageMatrix.invert(inversion);

        inversion.mapPoints(srcPos, new float[]{imageX,imageY});
        return new float[]{srcPos[0],srcPos[1]};
    }

    /**
     * Replaces the list without notifying the adapter. Already-bound pages keep their placeholders
     * until rebound, while the touch check reads the new list at once.
     */
    public void setLimitPos(List<ContractImageEntity.DataDTO.SealListDTO> limitPos) {
        this.limitPos = limitPos;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull @NotNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

    }

    /**
     * Clears the recorded areas and the chosen signature but removes no views from the page
     * containers. After this, setSignEvent must be called again before placing, and clicks only
     * show the choose-signature toast until then.
     */
    public void clearSignAreas(){
        this.signAreas.clear();
        this.signBase64 = "";
        this.signEvent = null;
    }

    /**
     * Receives the index in limitPos of the seal position just signed.
     */
    public interface OnLimitPosClickListener{
        void onLimitClick(int position);
    }

    public void setOnLimitPosClickListener(OnLimitPosClickListener limitPosClickListener){
        this.limitPosClickListener = limitPosClickListener;
    }
}
