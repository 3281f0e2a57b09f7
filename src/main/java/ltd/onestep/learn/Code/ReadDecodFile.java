/*
 * Turns a text file of comma-separated integers (frame count, sample rate, samples per frame, then
 * one amplitude per frame) into waveform heights between 0 and 1. The constructor smooths the
 * amplitudes with a three-point average, scales them into 0 to 255, and builds a 256-slot
 * histogram to set a lower and an upper threshold. It then maps each frame between those
 * thresholds and squares it. With an empty file nothing is set and getPointY returns null.
 */
package ltd.onestep.learn.Code;

import coustom.unity.CurrentOption;
import coustom.unity.LogUtil;
import coustom.unity.StringUtils;

/**
 * 读取听力文件，获取文件的波形数据
 */
public class ReadDecodFile {
    private int  mSampleRate;
    private int  mSamplesPerFrame;
    private double[] pointYList;


    public ReadDecodFile(String filePath){
        String content = CurrentOption.readToString(filePath);
        if (StringUtils.isEmpty(content)){
            LogUtil.i("音频的波形数据为空");
            return;

        }
        // frame count, sample rate, samples per frame, then the amplitudes
        String[] fields = content.split(",");
        // numFrames must not exceed the number of amplitudes given, or the smoothing reads past
        // the array.
        int[] amplitude = new int[fields.length-3];

        int numFrames = Integer.parseInt(fields[0]);
        mSampleRate = Integer.parseInt(fields[1]);
        mSamplesPerFrame = Integer.parseInt(fields[2]);

        for (int i=0;i<amplitude.length;i++){
            amplitude[i]=Integer.parseInt(fields[i+3]);
        }

        //对源数据进行二次处理，让图像更加美化
        double[] pointY = new double[numFrames];
        if (numFrames == 1){
            pointY[0] = amplitude[0];
        }else if (numFrames == 2){
            pointY[0] = amplitude[0];
            pointY[1] = amplitude[1];
        }else if (numFrames > 2){
            // For amplitudes 3, 6, 9, each end averages two neighbours and the middle averages
            // three, giving 4.5, 6 and 7.5.
            pointY[0] = amplitude[0] / 2.0 + amplitude[1] / 2.0;
            for (int i=1; i<numFrames-1; i++){
                pointY[i] = amplitude[i - 1] / 3.0 + amplitude[i] / 3.0 + amplitude[i + 1] / 3.0;
            }
            pointY[numFrames - 1] = amplitude[numFrames - 2] / 2.0 + amplitude[numFrames - 1] / 2.0;

        }
        //Find the maximum.  This should determine the scaling.
        double maxAmplitude = 1;
        for (int i=0; i<numFrames; i++)
            if (pointY[i] > maxAmplitude)
                maxAmplitude =pointY[i];
        //Divide the histogram into 256 vertical slices and count
        //how many frames fall into each one.
        double yLimit = 255.0;
        double magnify = 1.0;
        if (maxAmplitude > yLimit)
            magnify = yLimit/maxAmplitude;
        int[] slices = new int[256];
        int index;
        double maxSlice = 0;
        for (int i=0; i<numFrames; i++){
            index = (int)(pointY[i]*magnify);
            if (index < 0)
                index = 0;
            if (index > 255)
                index = 255;
            if (index > maxSlice)
                maxSlice = index;
            ++slices[index];
        }
        //lower threshold: skip the quietest 5% of the frames
        double minThresh = 0;
        int midCount = 0;
        // The threshold ends one past the slot where the quietest twentieth of frames is reached;
        // with fewer than 20 frames, numFrames/20 is 0 and it stays 0.
        for (; minThresh < yLimit && midCount < numFrames/20; minThresh++)
            midCount += slices[(int)minThresh];
        //upper threshold: skip the loudest 1% of the frames
        midCount = 0;
        for (; maxSlice > 2 && midCount < numFrames/100; maxSlice--)
            midCount += slices[(int)maxSlice];


        // Sets the top of the range: up to 50 becomes 80, 51 to 119 becomes 142, and higher values
        // gain 10.
        if (maxSlice <= 50){
            maxSlice = 80;
        }else if (maxSlice > 50 && maxSlice < 120){
            maxSlice = 142;
        }else{
            maxSlice = maxSlice + 10;
        }
        pointYList = new double[numFrames];

        maxSlice -= minThresh;
        for (int i=0; i<numFrames; i++){
            double yVal = (pointY[i] * magnify - minThresh) / maxSlice;
            if (yVal < 0)
                yVal = 0;
            if (yVal > 1)
                yVal = 1;
            // Tracing 4.5, 6, 7.5: magnify is 1, both thresholds stay as they are, and the top of
            // 7 becomes 80, so 4.5 gives 0.05625, squared about 0.0032; squaring keeps quiet
            // frames low.
            yVal *= yVal;
            pointYList[i] = yVal;
        }

    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }

    public double[] getPointY() {
        return pointYList;
    }
}
