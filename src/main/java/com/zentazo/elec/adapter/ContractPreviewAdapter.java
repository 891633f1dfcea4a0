/*
 * Shows each contract page image in a RecyclerView and draws signature and seal boxes on top of
 * it. The user taps a page to add a box of the selected kind, and taps a box to delete it. All
 * placements live in sealList, which is shared with the caller. A tap adds to it, a delete removes
 * from it, and each bind redraws the boxes whose page matches. Positions are kept as fractions of
 * pageWidth and pageHeight so they can be scaled back to pixels. setSealType, and usually
 * setCurSerialNum, must be called before taps place anything; while curType is 0 a tap only shows
 * a prompt.
 */
package com.zentazo.elec.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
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
import com.zentazo.common.entity.CreateContractEntity;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.utils.ScreenUtils;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;
import com.zentazo.elec.widget.DeleteSignPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ContractPreviewAdapter extends RecyclerView.Adapter<ContractPreviewAdapter.PreviewViewHolder> {
    private Context context;

    private List<String> imageUrls;

    /**
     * Screen width minus 20dp, in pixels. For example, a 1080px screen at density 3 gives 1080 -
     * 60 = 1020. pageHeight is derived from it through ScreenUtils.A4Ratio, and both scale the
     * stored fractions back to pixels.
     */
    public float pageWidth;
    public float pageHeight;
    /**
     * Sign-type codes, compared against curType and against getSignType() of stored placements; a
     * curType of 0 means nothing is selected.
     */
    public static int PERSON_SIGN = 1;
    public static int PERSON_SEAL = 2;
    public static int ENTER_SEAL = 3;

    public static String PERSON_SIGN_NAME = "个人签名";
    public static String PERSON_SEAL_NAME = "个人印章";
    public static String ENTER_SIGN_NAME = "企业印章";


    /**
     * The constructor replaces this default with the caller's list, so additions and deletions
     * made here show up in the caller's list and through getSealList.
     */
    private List<CreateContractEntity.TemplateSignerPolicyListDTO> sealList = new ArrayList<>();
    /**
     * Set by setSealType and read by the touch listener on each ACTION_UP.
     */
    private volatile int curType = 0;
    /**
     * curSerialNum and curName are copied into every new placement; setCurSerialNum fills them.
     */
    private String curSerialNum = "";
    private String curName = "";
    private boolean isPreview = true;


    /**
     * The page size is fixed here from the screen size, so stored fractions stay tied to this
     * width for the life of the adapter.
     */
    public ContractPreviewAdapter(Context context, List<String> imageUrls, List<CreateContractEntity.TemplateSignerPolicyListDTO> sealList) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.pageWidth = ScreenUtils.getScreenSize(context)[0] - ScreenUtils.dp2px(context, 20f);
        this.pageHeight = pageWidth / ScreenUtils.A4Ratio;
        this.sealList = sealList;
    }


    @NonNull
    @NotNull
    @Override
    public PreviewViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.create_preview_item, parent, false);
        return new PreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull PreviewViewHolder holder, int position) {
        // The page is loaded by Glide from a fixed prefix plus the page path, passed through
        // HttpUtils.hostUrl.
        Glide.with(context).load(HttpUtils.hostUrl(new StringBuilder("http://preview.example").append(imageUrls.get(position)).toString())).into(holder.imageView);
        // The touch listener is attached again on every bind, so the position and holder it
        // captures always match the page now shown.
        addSealListener(position, holder);

        // The boxes of the page this holder showed last go; the image stays at index 0.
        holder.container.removeViews(1, holder.container.getChildCount() - 1);
        if (sealList != null && sealList.size() > 0) {
            drawSeal(position, holder);

        }


    }

    //在布局中显示已有的章
    public void drawSeal(int position, PreviewViewHolder holder) {
        for (CreateContractEntity.TemplateSignerPolicyListDTO seal : sealList) {
            if (String.valueOf(position).equals(seal.getPage())) {
                // The stored fractions come from the mapped tap point, so they are not mapped again.
                float[] pos = {(float) (seal.getPositionX()*pageWidth), (float) (seal.getPositionY()*pageHeight)};
                float x = pos[0];
                float y = pos[1];

                //印章框位置
                Rect frame = new Rect((int) x, (int) y, 0, 0);
                ViewGroup container = holder.container;
                TextView sealView = new TextView(context);
                sealView.setText(seal.getName());
                sealView.setTextColor(context.getResources().getColor(R.color.main_color));
                sealView.setTextSize(12);
                sealView.setGravity(Gravity.CENTER);
                sealView.setBackground(context.getResources().getDrawable(R.drawable.sign_bg_border));


                // The view is added before getLayoutParams is read. FrameLayout supplies layout
                // params on addView, and the cast further down needs them.
                container.addView(sealView);

                //添加删除组件的监听事件
                sealView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteSignPopWindow deleteSignPopWindow = new DeleteSignPopWindow(context, sealView);
                        deleteSignPopWindow.setOnClickListener(new DeleteSignPopWindow.OnClickListener() {
                            @Override
                            public void onClick() {
                                sealList.remove(seal);
                                holder.container.removeView(v);
                            }
                        });
                        deleteSignPopWindow.showAsDropDown(sealView, 0, 10);
                    }
                });


                // The label is the type name plus the signer name on a new line. Names longer than
                // three characters are cut: "abcde" shows as "(abc..)".
                if (seal.getSignType() == PERSON_SIGN) {
                    if (seal.getSignerName() != null && seal.getSignerName().length() > 3) {
                        sealView.setText(PERSON_SIGN_NAME + "\n(" + seal.getSignerName().substring(0, 3) + "..)");

                    } else {
                        sealView.setText(PERSON_SIGN_NAME + "\n(" + seal.getSignerName() + ")");
                    }

                } else if (seal.getSignType() == PERSON_SEAL) {
                    if (seal.getSignerName() != null && seal.getSignerName().length() > 3) {
                        sealView.setText(PERSON_SEAL_NAME + "\n(" + seal.getSignerName().substring(0, 3) + "..)");
                    } else {
                        sealView.setText(PERSON_SEAL_NAME + "\n(" + seal.getSignerName() + ")");
                    }

                } else if (seal.getSignType() == ENTER_SEAL) {
                    if (seal.getSignerName() != null && seal.getSignerName().length() > 3) {
                        sealView.setText(ENTER_SIGN_NAME + "\n(" + seal.getSignerName().substring(0, 3) + "..)");

                    } else {
                        sealView.setText(ENTER_SIGN_NAME + " (" + seal.getSignerName() + ")");
                    }
                }

                //修改空间大小
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sealView.getLayoutParams();
                // Boxes are 200px wide. Signature boxes are 200 times getSignRatio tall; seal
                // boxes are 200px square.
                params.width = 200;
                if (seal.getSignType() == PERSON_SIGN) {
                    params.height = (int) (200 * ScreenUtils.getSignRatio(context));
                } else {
                    params.height = 200;
                }

                sealView.setLayoutParams(params);

                // x is treated as the box centre and clamped to [100, pageWidth - 100] so the
                // 200px box stays on the page. For example, x = 30 becomes 100, which puts the
                // left edge at 0.
                if (x < 100) {
                    x = 100f;
                } else if (x > pageWidth - 100) {
                    x = pageWidth - 100f;
                }

                // The vertical clamp uses the box height for signatures and 100 for seals,
                // matching the vertical offsets applied below.
                if (seal.getSignType() == PERSON_SIGN) {
                    if (y < 200 * ScreenUtils.getSignRatio(context)) {
                        y = 200 * ScreenUtils.getSignRatio(context);
                    } else if (y > pageHeight - 200 * ScreenUtils.getSignRatio(context)) {
                        y = pageHeight - 200 * ScreenUtils.getSignRatio(context) / 2;
                    }
                } else {
                    if (y < 100) {
                        y = 100f;
                    } else if (y > pageHeight - 100) {
                        y = pageHeight - 100;
                    }
                }
                // The box is moved left by half its width. Seals move up by half their 200px
                // height; signatures move up by 50.
                sealView.setX(x - 100f);
                if (seal.getSignType() == PERSON_SIGN) {
                    sealView.setY(y - 50f);
                } else {
                    sealView.setY(y - 100f);
                }
            }
        }

    }


    @Override
    public int getItemCount() {
        // One row per page image.
        return imageUrls.size();
    }

    /**
     * container holds the page image at index 0, with the boxes as the children after it.
     */
    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public FrameLayout container;

        public PreviewViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.contract_preview_iv);
            container = itemView.findViewById(R.id.contract_preview_ll);
        }

    }

    //考虑当前图片缩放后产生的偏移量 计算相对位置
    public float[] getRelatPos(float rawX, float rawY, ImageView imageView) {
        float[] bitmapPoint = new float[2];
        Matrix imageMatrix = imageView.getImageMatrix();
        Matrix inversion = new Matrix();
        imageMatrix.invert(inversion);
        inversion.mapPoints(bitmapPoint, new float[]{rawX, rawY});
        float relatX = bitmapPoint[0];
        float relatY = bitmapPoint[1];

        return new float[]{relatX, relatY};
    }


    //为imageview添加触摸监听
    public void addSealListener(int position, PreviewViewHolder holder) {

        // Returning true for every other action consumes ACTION_DOWN, so ACTION_UP is delivered to
        // this listener. Only ACTION_UP places a box.
        holder.imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (curType == 0) {
                        ToastUtils.showToast(context, R.string.choice_seal_type);
                        return false;
                    }

                    // These coordinates are relative to the image view, not the screen.
                    float rawX = event.getX();
                    float rawY = event.getY();
                    Log.i("ContractShowAdapter", "点击位置：  x:  " + rawX + "   y: " + rawY);

                    float[] pos = getRelatPos(rawX, rawY, holder.imageView);
                    float x = pos[0];
                    float y = pos[1];

                    //印章框位置
                    Rect frame = new Rect((int) x, (int) y, 0, 0);
                    //相对位置
                    Rect relatFrame = new Rect();
                    ViewGroup container = holder.container;
                    TextView sealView = new TextView(context);
                    sealView.setBackground(context.getResources().getDrawable(R.drawable.sign_bg_border));
                    //生成印章对象添加到列表
                    CreateContractEntity.TemplateSignerPolicyListDTO seal = new CreateContractEntity.TemplateSignerPolicyListDTO();
                    // The stored position is the mapped point divided by the page size. For
                    // example, x = 510 with pageWidth = 1020 stores 0.5.
                    seal.setPositionX((double) (x / pageWidth));
                    seal.setPositionY((double) (y / pageHeight));
                    seal.setPage(String.valueOf(position));
                    seal.setType(String.valueOf(1));
                    seal.setSerialNum(curSerialNum);
                    seal.setSignerName(curName);

                    if (curType == PERSON_SIGN) {
                        // Size is also stored as a fraction of the page. For example, 200 / 1020
                        // is about 0.196 of the width.
                        seal.setHeight((float) (200 * ScreenUtils.getSignRatio(context) / pageHeight));
                        seal.setWidth((float) (200 / pageWidth));
                        seal.setName(PERSON_SIGN_NAME);
                        seal.setSignType(PERSON_SIGN);
                        sealView.setText(PERSON_SIGN_NAME + "\n(" + curName + ")");
                    } else if (curType == PERSON_SEAL) {
                        sealView.setText(PERSON_SEAL_NAME + "\n(" + curName + ")");
                        seal.setHeight((float) (200 / pageHeight));
                        seal.setWidth((float) (200 / pageWidth));
                        seal.setName(PERSON_SEAL_NAME);
                        seal.setSignType(PERSON_SEAL);

                    } else if (curType == ENTER_SEAL) {
                        sealView.setText(ENTER_SIGN_NAME + "\n(" + curName + ")");
                        seal.setHeight((float) (200 / pageHeight));
                        seal.setWidth((float) (200 / pageWidth));
                        seal.setName(ENTER_SIGN_NAME);
                        seal.setSignType(ENTER_SEAL);
                    }
                    // The placement is stored before clamping, so it keeps the mapped tap point;
                    // drawSeal clamps it again whenever the page is rebound.
                    sealList.add(seal);
                    // As in drawSeal, the view must be added before its layout params are read and
                    // cast.
                    container.addView(sealView);
                    sealView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeleteSignPopWindow deleteSignPopWindow = new DeleteSignPopWindow(context, sealView);
                            deleteSignPopWindow.setOnClickListener(new DeleteSignPopWindow.OnClickListener() {
                                @Override
                                public void onClick() {
                                    sealList.remove(seal);
                                    holder.container.removeView(v);
                                }
                            });
                            deleteSignPopWindow.showAsDropDown(sealView, 0, 10);
                        }
                    });
                    //修改空间大小
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sealView.getLayoutParams();
                    params.width = 200;
                    if (curType == PERSON_SIGN) {
                        params.height = (int) (200 * ScreenUtils.getSignRatio(context));
                    } else {
                        params.height = 200;
                    }
                    sealView.setLayoutParams(params);

                    sealView.setFadingEdgeLength(8);
                    sealView.setTextColor(context.getResources().getColor(R.color.main_color));
                    sealView.setTextSize(12);
                    sealView.setEllipsize(TextUtils.TruncateAt.END);
                    sealView.setGravity(Gravity.CENTER);

                    // Same centre clamp and offsets as in drawSeal, so a new box lands where a
                    // later redraw will put it.
                    if (x < 100) {
                        x = 100f;
                    } else if (x > pageWidth - 100) {
                        x = pageWidth - 100f;
                    }

                    if (curType == PERSON_SIGN) {
                        if (y < 200 * ScreenUtils.getSignRatio(context)) {
                            y = 200 * ScreenUtils.getSignRatio(context);
                        } else if (y > pageHeight - 200 * ScreenUtils.getSignRatio(context)) {
                            y = pageHeight - 200 * ScreenUtils.getSignRatio(context) / 2;
                        }
                    } else {
                        if (y < 100) {
                            y = 100f;
                        } else if (y > pageHeight - 100) {
                            y = pageHeight - 100;
                        }
                    }
                    sealView.setX(x - 100f);
                    if (curType == PERSON_SIGN) {
                        sealView.setY(y - 50f);
                    } else {
                        sealView.setY(y - 100f);
                    }


                }
                return true;
            }
        });

    }

    /**
     * Selects the kind of box the next taps place; 0 stops taps from placing anything.
     */
    public void setSealType(int type) {
        this.curType = type;
    }

    /**
     * The serial number is always replaced. The name is kept only when it is non-empty; longer
     * than three characters, it is cut to three plus "..", so "abcde" becomes "abc..". A null or
     * empty name leaves the previous curName in place.
     */
    public void setCurSerialNum(String serialNum, String name) {
        this.curSerialNum = serialNum;
        if(!TextUtils.isEmpty(name)){
            if(name.length() <= 3){
                this.curName = name;
            }else{
                this.curName = name.substring(0, 3) + "..";
            }
        }

    }
    /**
     * Returns the live list itself, so the caller sees later taps and deletions.
     */
    public List<CreateContractEntity.TemplateSignerPolicyListDTO> getSealList(){
        return this.sealList;
    }


}
