/*
 * Draws a circular gauge of up to 18 dots, coloured by band, with optional rings marking today's
 * and the average reading, and optional large value text with "PPM" below it. Callers set the
 * values, the dot count and the flags through the setters; onDraw reads them on each pass.
 * getIndex maps a reading to one of the slots, and getX/getY place a slot on a circle of radius
 * 0.68 times half the width around the centre.
 */
package com.welrovex.levl.landing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public class IndicatorView extends View {
    
    /**
     * Recomputed in every onDraw from the view width.
     */
    double xCoordOrigin, yCoordOrigin;
    float radius;
    float scale;
    Canvas canvas = null;
    Paint paint = null;
    boolean shouldDrawTodayCircle;
    boolean shouldDrawValueText;
    /**
     * Number of dots drawn, starting from slot 0. It must not exceed 18, the length of angles, or
     * onDraw indexes past the array.
     */
    int index = 1;
    double avgValue;
    double currValue;
    Context mContext;

    /**
     * Eighteen angles in degrees, 15 apart, running from 142.5 through 360 to 37.5. Screen y grows
     * downward, so the 105-degree gap between 37.5 and 142.5 sits at the bottom of the ring.
     */
    static double[] angles = {142.5, 157.5, 172.5, 187.5, 202.5, 217.5, 232.5, 247.5, 262.5, 277.5, 292.5, 307.5, 322.5, 337.5, 352.5, 7.5, 22.5, 37.5};
    
    public IndicatorView(Context context, float scale) {
        super(context);
        mContext = context;
        this.scale = scale;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setAvgValue(double avgVal){
        this.avgValue = avgVal;
    }

    public void setCurrValue(double currVal){
        this.currValue = currVal;
    }
    
    public void setIndex(int idx){
        this.index = idx;
    }
    
    public void setShouldDrawTodayCircle(boolean shouldDraw){
        this.shouldDrawTodayCircle = shouldDraw;
    }
    
    public void setShouldDrawValueText(boolean shouldDraw){
        this.shouldDrawValueText = shouldDraw;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        
        // Both sizes come from the width, so the drawing treats the view as a square whatever its
        // height.
        int x = this.getWidth();
        int y = this.getWidth();
        double xAlt = x;
        double yAlt = y;

        double third = x/3;
        
        xCoordOrigin = xAlt / 2.0;
        yCoordOrigin = yAlt / 2.0;
        radius = 4.86f * scale;
        
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#43BADF"));
        paint.setTypeface(Typeface.create("Arial", Typeface.ITALIC));

        // Slots 0-5 keep the starting blue, slots 6-11 switch to teal and slots 12-17 to
        // yellow-green, and any slot past the current reading's slot is grey. setColor with a
        // parsed colour also replaces alpha, so the index * 11 alpha only holds on dots whose
        // colour is not reset in that pass.
        for(int i = 0; i < index; i++){
            paint.setAlpha(index*11);
            if(i>5 && i <= 11){
                paint.setColor(Color.parseColor("#36BDB5"));
            }
            if(i > 11){
                paint.setColor(Color.parseColor("#CAD526"));
            }
            int indexOfCurrVal = getIndex(currValue);
            if(i > indexOfCurrVal) {
                paint.setColor(Color.parseColor("#AAAAAA"));
            }
            canvas.drawCircle(getX(angles[i], xAlt/2.0), getY(angles[i], yAlt/2.0), radius, paint);
        }
        
        // Draws a stroked ring 2.57 * scale wider than a dot around both the current and the
        // average slot, then labels them.
        if(shouldDrawTodayCircle) {
            paint.setColor(Color.parseColor("#7BBE94"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.6f * scale);
            float radExtra = 2.57f * scale;

            int indexOfCurrVal = getIndex(currValue);
            canvas.drawCircle(getX(angles[indexOfCurrVal], xAlt / 2.0), getY(angles[indexOfCurrVal], yAlt / 2.0), radius + radExtra, paint);

            int indexOfAvgVal = getIndex(avgValue);

            canvas.drawCircle(getX(angles[indexOfAvgVal], xAlt / 2.0), getY(angles[indexOfAvgVal], yAlt / 2.0), radius + radExtra, paint);

            paint.setTextSize(13.76f * scale);
            paint.setStyle(Paint.Style.FILL);
            Typeface plain = Typeface.createFromAsset(mContext.getAssets(), "fonts/monopol_medium.otf");
            paint.setTypeface(plain);

            // When both readings map to the same slot, "avg" is drawn 13.5 * scale above "today"
            // and 4 px to the right, so the two labels do not overlap.
            if(indexOfCurrVal == indexOfAvgVal){
                canvas.drawText("today", getX(angles[indexOfCurrVal], xAlt / 2.0) + getDeltaXForIndicatorTexts(indexOfCurrVal), getY(angles[indexOfCurrVal], yAlt / 2.0) + getDeltaYForIndicatorTexts(indexOfCurrVal), paint);
                canvas.drawText("avg", getX(angles[indexOfCurrVal], xAlt / 2.0) + getDeltaXForIndicatorTexts(indexOfCurrVal) + 4, getY(angles[indexOfCurrVal], yAlt / 2.0) + getDeltaYForIndicatorTexts(indexOfCurrVal) - 13.5f * scale, paint);
            } else {
                canvas.drawText("today", getX(angles[indexOfCurrVal], xAlt / 2.0) + getDeltaXForIndicatorTexts(indexOfCurrVal), getY(angles[indexOfCurrVal], yAlt / 2.0) + getDeltaYForIndicatorTexts(indexOfCurrVal), paint);
                canvas.drawText("avg", getX(angles[indexOfAvgVal], xAlt / 2.0) + getDeltaXForIndicatorTexts(indexOfAvgVal), getY(angles[indexOfAvgVal], yAlt / 2.0) + getDeltaYForIndicatorTexts(indexOfAvgVal), paint);
            }
        }
        
        if(shouldDrawValueText){            
            paint.setColor(Color.parseColor("#cad526"));
            paint.setTextSize(90.76f * scale);
            paint.setStyle(Paint.Style.FILL);
            Typeface plain = Typeface.createFromAsset(mContext.getAssets(), "fonts/monopol_medium.otf");
            paint.setTypeface(plain);

            // The text size and x fraction depend on the value's range so the number sits near the
            // centre. An exact 9.9 matches none of the first three tests and takes the smallest
            // size. An exact 11.9 takes the 9.9-99.9 branch.
            if(currValue<9.9){

                if(currValue>1.0&&currValue<2.0){
                    if(currValue==1.1){
                        canvas.drawText(""+currValue+"", (float) (xAlt/2.0*0.81), (float) (yAlt/2.0*1.22), paint);
                    }else {
                        canvas.drawText(""+currValue+"", (float) (xAlt/2.0*0.8), (float) (yAlt/2.0*1.22), paint);
                    }
                }else {
                    canvas.drawText(""+currValue+"",(float) (xAlt/2.0*0.75),(float) (yAlt/2.0*1.22),paint);
                }
            }else if(currValue>11.0&&currValue<11.9){
                paint.setTextSize(85.76f * scale);
                canvas.drawText(""+currValue+"",(float) (xAlt/2.0*0.71),(float) (yAlt/2.0*1.22),paint);
            }else if(currValue>9.9&&currValue<99.9){
                paint.setTextSize(85.76f * scale);
                canvas.drawText(""+currValue+"",(float) (xAlt/2.0*0.65),(float) (yAlt/2.0*1.22),paint);
            }else {
                paint.setTextSize(70.33f * scale);
                canvas.drawText(""+currValue+"",(float) (xAlt/2.0*0.6),(float) (yAlt/2.0*1.18),paint);
            }

            // "PPM" is drawn smaller, below the value, at 0.9 of half the width.
            paint.setColor(Color.parseColor("#91C2A9"));
            paint.setTextSize(28.05f * scale);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawText("PPM", (float) (xAlt/2.0*0.9), (float) (yAlt/2.0*1.44), paint);
        }    
    }
    
    /**
     * For example, angle 180 with origin 100 gives 0.68 * 100 * -1 + 100 = 32.
     */
    float getX(double angle, double xOrigin){
        double cosVal = Math.cos(Math.toRadians(angle));
        return (float) (0.68 * xOrigin * cosVal + xOrigin);
    }
    
    float getY(double angle, double yOrigin){
        double sinVal = Math.sin(Math.toRadians(angle));
        return (float) (0.68 * yOrigin * sinVal + yOrigin);
    }

    /**
     * Values below 1 give slot 0, and values of 6 or more give slot 17. In between, the slot is
     * whole * 3 minus 2 for a fraction below .5, minus 1 for exactly .5, and minus 0 above .5. So
     * 2.3 gives 4, 2.5 gives 5 and 2.7 gives 6. The highest slot from that range is 15 (for
     * example 5.7), so slot 16 is never returned.
     */
    public Integer getIndex(double val){
        Integer indexOfDraw = 0;
        if(val < 1.0){
            indexOfDraw = 0;
        } else if(1.0 <= val && val < 6.0 ){
            int whole = (int) val;
            double dec = val - whole;
            int inter = 0;
            if(dec == 0.5){
                inter = 1;
            } else if(dec < 0.5){
                inter = 2;
            }
            indexOfDraw = whole * 3 - inter;
        } else {
            indexOfDraw = 17;
        }
        return indexOfDraw;
    }
    /**
     * Slots 0-6 shift the label left by 28.8 * scale, 7-8 left by 10.8, 9-10 right by 1.8 and
     * 12-17 right by 14.4. Slot 11 gets no shift.
     */
    float getDeltaXForIndicatorTexts(int index){
        float delX = 0;
        if(index < 7){
            delX = - 28.8f * scale;
        } else if (6 < index && index < 9){
            delX = - 10.8f * scale;
        } else if (8 < index && index < 11){
            delX = 1.8f * scale;
        } else if(index > 11 && index < 18){
            delX = 14.4f * scale;
        }
        return delX;
    }
    /**
     * Slots 0-6 and 12-17 move the label down and 7-10 move it up. Slot 11 gets no shift.
     */
    float getDeltaYForIndicatorTexts(int index){
        float delY = 0;
        if(index < 7){
            delY = 4.95f * scale;
        } else if(6 < index && index < 11){
            delY = -11.8f * scale;
        } else if(index > 11 && index < 18){
            delY = 5.1f * scale;
        }
        return delY;
    }
}
