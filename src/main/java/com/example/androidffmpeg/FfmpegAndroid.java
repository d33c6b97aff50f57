/*
 * Builds ffmpeg command lines for audio and video edits and runs them as an external process from
 * inside an Android activity. onCreate stores the ffmpeg binary path, which lies in the app's
 * files directory. Each void operation rebuilds the shared cmd list with that path, "-y" and its
 * own arguments, then hands it to processRunnable. processRunnable wraps the list in a
 * ProcessBuilder inside a ProcessRunnable and calls its run method on the calling thread. The
 * methods that return String[] only return argument arrays, which start at "-y" and leave out the
 * binary path.
 */
package com.example.androidffmpeg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Every void operation depends on onCreate having set mFfmpegInstallPath; until then the first
 * command element is null.
 */
public class FfmpegAndroid extends Activity
{
	/**
	 * Set to the activity itself in onCreate; the operations use the Context passed to them
	 * instead.
	 */
	Context context;
	/**
	 * Absolute path of the ffmpeg binary, with no environment prefix, because onCreate passes a
	 * null map; every void builder puts it first in cmd.
	 */
	private String mFfmpegInstallPath;
	private File ffmpegFile;
	/**
	 * Shared command list; each builder replaces it with a new list, and processRunnable reads
	 * whatever it holds at the time, so a build must come right before its run.
	 */
	private List<String> cmd;

	@Override
	public void onCreate(Bundle savedinstancestate)
	{
		// The Activity superclass must be initialised before getFilesDir is used through
		// getFFmpeg.
		super.onCreate(savedinstancestate);
		context=this;
		// A null map skips the prefix loop, so the result is only the files-directory path plus
		// "ffmpeg".
		mFfmpegInstallPath = getFFmpeg(this, null);
	}

	/**
	 * Returns the app-private files directory of the given context.
	 */
	static File getFilesDirectory(Context context) {
		return context.getFilesDir();
	}

	/**
	 * Joins the files-directory path and "ffmpeg" with the platform separator.
	 */
	static String getFFmpeg(Context context) {
		return getFilesDirectory(context).getAbsolutePath() + File.separator
				+ "ffmpeg";
	}

	// Prefixes the ffmpeg path with "KEY=VALUE " pairs from the given environment map
	static String getFFmpeg(Context context, Map<String, String> env) {
		// Starts empty, so an empty or null map yields only the plain binary path.
		String ffmpegCommand = "";
		if (env != null) {
			// Pairs follow the map's own iteration order; for example {A=1} gives "A=1 " followed
			// by the binary path.
			for (Map.Entry<String, String> entry : env.entrySet()) {
				ffmpegCommand += entry.getKey() + "=" + entry.getValue() + " ";
			}
		}
		return ffmpegCommand + getFFmpeg(context);
	}


	/**
	 * Muxes the video at video_path with the audio at audio_path into output, cut to duration
	 * seconds; the codec arguments depend only on the audio file's extension, and the extension
	 * test is case-sensitive.
	 */
	public void muxAudioVideo(Context context,
                                  String audio_path,
                                  String video_path,
                                  int duration, String output){

		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		// "-y" lets ffmpeg overwrite an existing output file without asking; every builder here
		// passes it.
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(video_path);

		cmd.add("-i");
		cmd.add(audio_path);

		cmd.add("-t");
		// For example, a duration of 90 becomes "00:01:30" and then "00:01:30.0".
		cmd.add(getDurationString(duration) + ".0");

		// For MP3 audio the video is re-encoded with libx264 while the audio stream is copied
		// unchanged.
		if(audio_path.endsWith(".mp3")) {
			cmd.add("-vcodec");
			cmd.add("libx264");
			cmd.add("-acodec");
			cmd.add("copy");
		}
		// An ".mp3" path takes only the branch above; any other path not ending in ".aac" receives
		// the else arguments.
		else if(audio_path.endsWith(".aac")){
			// aac_adtstoasc turns ADTS-framed AAC into the form that MP4 containers store, so the
			// audio can be copied. The later "-c:v libx264" comes after "-vcodec copy" for the
			// same stream.
			cmd.add("-bsf:a");
			cmd.add("aac_adtstoasc");
			cmd.add("-acodec");
			cmd.add("copy");
			cmd.add("-vcodec");
			cmd.add("copy");
			cmd.add("-c:v");
			cmd.add("libx264");
			cmd.add("-pix_fmt");
			cmd.add("yuv420p");
			cmd.add("-preset");
			cmd.add("ultrafast");
		}
		else{
			// Other audio is mapped as the first stream of each input and re-encoded to MP3 at
			// 44100 Hz with libmp3lame; "-c:v" appears twice, and libx264 comes last.
			cmd.add("-map");
			cmd.add("0:0");
			cmd.add("-map");
			cmd.add("1:0");
			cmd.add("-c:v");
			cmd.add("copy");
			cmd.add("-c:a");
			cmd.add("libmp3lame");
			cmd.add("-ar");
			cmd.add("44100");
			cmd.add("-aq");
			cmd.add("0");
			cmd.add("-c:v");
			cmd.add("libx264");
			cmd.add("-pix_fmt");
			cmd.add("yuv420p");
			cmd.add("-preset");
			cmd.add("ultrafast");
		}
		// ffmpeg reads the last argument as the output file, so it must be added after all
		// options.
		cmd.add(output);

		processRunnable(context);
	}

	/**
	 * Runs the command currently held in cmd; run() is called directly, so it executes on the
	 * calling thread and not on a new one.
	 */
	public void processRunnable(final Context context){
		createProcess(cmd,context).run();
	}
	/**
	 * The list passed in becomes the ProcessBuilder's command: the first element is the program
	 * and the rest are its arguments, with no shell parsing.
	 */
	public ProcessRunnable createProcess(List<String> commands, Context context) {
		ProcessBuilder builder = new ProcessBuilder(commands);
		return new ProcessRunnable(builder, context);
	}


	/**
	 * Reads the input with the image2 demuxer, so image may be a single file or a numbered
	 * pattern, and writes out_video with ffmpeg's default encoding for that file type.
	 */
	public void imagesToVideo(Context context,
                                  String image,
                                  String out_video)
	{
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-f");
		cmd.add("image2");
		cmd.add("-i");
		cmd.add(image);
		cmd.add(out_video);
		processRunnable(context);
	}
	/**
	 * "-vn" drops the video, and the audio is encoded as MP3 at 64 kbit/s.
	 */
	public void audioFromVideo(Context context,
										   String video_path,
										   String out_audio){
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(video_path);
		cmd.add("-vn");
		cmd.add("-acodec");
		cmd.add("libmp3lame");
		cmd.add("-ab");
		cmd.add("64k");
		cmd.add(out_audio);
		processRunnable(context);
	}

	/**
	 * Writes frames at 25 per second; out_img_folder is passed as ffmpeg's output name, so it is
	 * expected to be a numbered file pattern rather than a bare directory.
	 */
	public void videoToImages(Context context,
									  String video_path,
									  String out_img_folder)
	{
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(video_path);
		cmd.add("-f");
		cmd.add("image2");
		cmd.add("-vf");
		// The fps filter resamples the frame rate, dropping or duplicating frames to reach 25 per
		// second.
		cmd.add("fps=fps=25");
		cmd.add(out_img_folder);
		processRunnable(context);
	}

	/**
	 * Combines an image input and an audio input into out_video, copying the audio stream without
	 * re-encoding.
	 */
	public void videoFrmAud_Images(Context context,
											 String image,
											 String audio,
											 String out_video)
	{
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(image);
		cmd.add("-i");
		cmd.add(audio);
		cmd.add("-acodec");
		cmd.add("copy");
		cmd.add(out_video);
		processRunnable(context);
	}
	public void watermark(Context context,
							String video,
							String image,
							String output){
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(video);
		cmd.add("-vf");
		// The movie source filter loads the image by path inside the filter string and overlays it
		// 10 pixels from the top-left corner.
		cmd.add("movie="+image+" [watermark]; [in][watermark] overlay=10:10 [out]");
		cmd.add(output);
		processRunnable(context);
	}
	/**
	 * Copies a slice of the audio without re-encoding: it seeks to startTime and keeps endTime
	 * minus startTime seconds.
	 */
	public void trimAudio(Context context,
								 String audio,int startTime,int endTime,
								 String output){
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(audio);
		cmd.add("-acodec");
		cmd.add("copy");
		// Placed after the input, "-ss" is an output option, so ffmpeg decodes up to the start
		// point.
		cmd.add("-ss");
		cmd.add(getDurationString(startTime));
		cmd.add("-t");
		// With start 10 and end 25 the length is "00:00:15"; an end before the start gives
		// "00:00:00".
		cmd.add(difference(startTime,endTime));
		cmd.add("-async");
		cmd.add("1");
		cmd.add(output);
		processRunnable(context);
	}
	/**
	 * Re-encodes the audio to stereo MP3 at 256 kbit/s.
	 */
	public void audio_conversion(Context context,
								 String audio,
								 String output){
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(audio);
		cmd.add("-acodec");
		cmd.add("mp3");
		cmd.add("-ac");
		cmd.add("2");
		cmd.add("-ab");
		cmd.add("256k");
		cmd.add(output);
		processRunnable(context);
	}
	public void rotateVideo(Context context,
								  String input_video,
								  String output){
		/*
		 * ffmpeg -i yourfile.mp4 -vf vflip yourfile2.mp4
		 * vflip means vertical flip, you can also use hflip for horizontal flip
		 */
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(input_video);
		cmd.add("-vf");
		cmd.add("vflip");
		// The flipped video is written at 30 frames per second, and the audio is copied unchanged.
		cmd.add("-r");
		cmd.add("30");
		cmd.add("-strict");
		cmd.add("experimental");
		cmd.add("-acodec");
		cmd.add("copy");
		cmd.add(output);
		processRunnable(context);
	}

	/**
	 * amerge joins the two inputs' audio channels into one multichannel stream, which is then
	 * encoded with libmp3lame at VBR quality 4.
	 */
	public void audioMixing(Context context,
								  String audio1,
								  String audio2,
								  String out_audio){
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(audio1);
		cmd.add("-i");
		cmd.add(audio2);
		cmd.add("-filter_complex");
		cmd.add("amerge");
		cmd.add("-c:a");
		cmd.add("libmp3lame");
		cmd.add("-q:a");
		cmd.add("4");
		cmd.add(out_audio);
		processRunnable(context);
	}

	/**
	 * Both streams are copied, so cut points snap to what the copied streams allow and not to
	 * exact frames.
	 */
	public void trimVideo(Context context,
								 String video,
								 int startTime,int endTime,String out_video){
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(video);
		cmd.add("-ss");
		// For example, start 5 and end 65 give "-ss 00:00:05.0" and "-t 00:01:00.0".
		cmd.add(getDurationString(startTime) + ".0");
		cmd.add("-t");
		cmd.add(difference(startTime,endTime) + ".0");
		cmd.add("-async");
		cmd.add("1");
		cmd.add("-acodec");
		cmd.add("copy");
		cmd.add("-vcodec");
		cmd.add("copy");
		cmd.add(out_video);
		processRunnable(context);
	}

	public void concateAudio(Context context,
									String audio1,
									String audio2,
									String out_audio){
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		// The concat protocol joins the two files byte by byte, and "-c copy" then avoids
		// re-encoding.
		cmd.add("concat:"+audio1+"|"+audio2);
		cmd.add("-c");
		cmd.add("copy");
		cmd.add(out_audio);
		processRunnable(context);
	}
	/**
	 * Computes the clip length in seconds; when startTime is after endTime it uses 0 instead of a
	 * negative number.
	 */
	private String difference(int startTime,int endTime){
		int diff;
		if (startTime <= endTime) {
			diff = endTime - startTime;
		}
		else {
			diff = 0;
		}
		return getDurationString(diff);
	}
	/**
	 * Splits the seconds into hours, minutes and seconds; for example, 3725 becomes 1, 2 and 5,
	 * giving "01:02:05". Hours are not capped, so 360000 seconds gives "100:00:00".
	 */
	private String getDurationString(int seconds) {

		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;

		return twoDigitString(hours) + ":" + twoDigitString(minutes) + ":"
				+ twoDigitString(seconds);
	}

	/**
	 * Pads one-digit values with a leading zero, so 5 becomes "05" while 12 and 100 stay as they
	 * are.
	 */
	private String twoDigitString(int number) {

		if (number == 0) {
			return "00";
		}

		if (number / 10 == 0) {
			return "0" + number;
		}

		return String.valueOf(number);
	}
	/**
	 * Overlays an image on the video at one of five named positions; any other position string
	 * builds and runs nothing, and cmd keeps its previous value.
	 */
	public void watermark(Context context,
								String video,
								String image,
								String output,
								String position){


		// A null position throws a NullPointerException here.
		if(position.equals("center")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(video);
			cmd.add("-i");
			cmd.add(image);
			cmd.add("-filter_complex");
			// The centre case takes the image as a second input and centres it by subtracting half
			// the overlay size from half the main size.
			cmd.add("overlay=main_w/2-overlay_w/2:main_h/2-overlay_h/2");
			cmd.add(output);
			processRunnable(context);
		}
		else if(position.equals("top-left")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(video);
			cmd.add("-vf");
			cmd.add("movie="+image+" [watermark]; [in][watermark] overlay=10:10 [out]");
			cmd.add(output);
			processRunnable(context);
		}
		else if(position.equals("top-right")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(video);
			cmd.add("-vf");
			// x = main_w - overlay_w - 10 puts the image's right edge 10 pixels in from the
			// video's right edge.
			cmd.add("movie="+image+" [watermark]; [in][watermark] overlay=main_w-overlay_w-10:10 [out]");
			cmd.add(output);
			processRunnable(context);
		}
		else if(position.equals("bottom-left")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(video);
			cmd.add("-vf");
			// y = main_h - overlay_h - 10 puts the image's bottom edge 10 pixels above the video's
			// bottom edge.
			cmd.add("movie="+image+" [watermark]; [in][watermark] overlay=10:main_h-overlay_h-10 [out]");
			cmd.add(output);
			processRunnable(context);
		}
		else if(position.equals("bottom-right")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(video);
			cmd.add("-vf");
			// Both offsets count from the far edges, putting the image 10 pixels in from the
			// bottom-right corner.
			cmd.add("movie="+image+" [watermark]; [in][watermark] overlay=main_w-overlay_w-10:main_h-overlay_h-10 [out]");
			cmd.add(output);
			processRunnable(context);
		}
	}
	/**
	 * Writes up to 300 frames of the video to the output pattern.
	 */
	public void vid_imge_frmerate(Context context,
								  String video,
								  String out_folder){
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(video);
		cmd.add("-vframes");
		cmd.add("300");
		cmd.add("-ss");
		// getDurationString(0) gives "00:00:00", so the output starts at the beginning.
		cmd.add(getDurationString(0) + ".0");
		cmd.add(out_folder);
		processRunnable(context);
	}
	/**
	 * Like the method above, but output is first resampled to 20 frames per second and resized
	 * with ffmpeg's named size "cga".
	 */
	public void sample_imge_frmerate(Context context,
								  String video,
								  String out_folder){
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(video);
		cmd.add("-r");
		cmd.add("20");
		cmd.add("-s");
		cmd.add("cga");
		cmd.add("-vframes");
		cmd.add("300");
		cmd.add("-ss");
		cmd.add(getDurationString(0) + ".0");
		cmd.add(out_folder);
		processRunnable(context);
	}

	/**
	 * Extracts the audio from start to end seconds of the video and encodes it as 64 kbit/s MP3;
	 * "-vn" drops the picture.
	 */
	public void trimAudioFrmVideo(Context context,
								  String video_path,
								  int start,int end,
								  String out_audio)
	{
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(video_path);
		cmd.add("-ss");
		cmd.add(getDurationString(start) + ".0");
		cmd.add("-t");
		cmd.add(difference(start,end) + ".0");
		cmd.add("-vn");
		cmd.add("-acodec");
		cmd.add("libmp3lame");
		cmd.add("-ab");
		cmd.add("64k");
		cmd.add(out_audio);
		processRunnable(context);
	}

	/**
	 * Tiles four videos into a 640x480 grid, each scaled to 320x240.
	 */
	public void videoGallery(Context context,
							  String video1,
							  String video2,
							 String video3,
							 String video4,
							 String out_video)
	{
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(video1);
		cmd.add("-i");
		cmd.add(video2);
		cmd.add("-i");
		cmd.add(video3);
		cmd.add("-i");
		cmd.add(video4);
		cmd.add("-filter_complex");
		// nullsrc gives a blank 640x480 base. Each input is reset to start at time zero, scaled,
		// and overlaid at (0,0), (320,0), (0,240) or (320,240). shortest=1 and -shortest end the
		// output when the shortest input ends.
		cmd.add("nullsrc=size=640x480 [base];[0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright];[2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft];[3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright];[base][upperleft] overlay=shortest=1 [tmp1];[tmp1][upperright] overlay=shortest=1:x=320 [tmp2];[tmp2][lowerleft] overlay=shortest=1:y=240 [tmp3];[tmp3][lowerright] overlay=shortest=1:x=320:y=240");
		cmd.add("-shortest");
		cmd.add(out_video);
		processRunnable(context);
	}
	//Transition1
	public void transition1(Context context,
									String imagepath1,
									String imagepath2,
									String outputpath,
									String direction){
		// Each branch moves the second input over the first along a straight line set by the time
		// t in seconds. Any direction other than the five names runs nothing, and a null direction
		// throws a NullPointerException.
		if(direction.equals("left")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// gte(t,0) holds for every t from zero, so NAN never applies. Here x = -280 + 1400t,
			// so at t = 0.2 the left edge reaches 0, and the image is centred vertically.
			// shortest=0 keeps output going until the longest input ends, and "-map [out]" selects
			// only the filter's result.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x='if(gte(t,0), -280+(t-0)*1400, NAN)':y=main_h/2-overlay_h/2:shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("right")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// x = 720 - 1400t, so the image moves leftward, with its left edge reaching 20 at t =
			// 0.5.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x='if(gte(t,0), -(-720+(t-0)*1400), NAN)':y=main_h/2-overlay_h/2:shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("top")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// y = -450 + 1400t moves the image down from above the frame, horizontally centred.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x=main_w/2-overlay_w/2:y='if(gte(t,0), -450+(t-0)*1400, NAN)':shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("bottom")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// y = 550 - 1400t moves the image upward from low in the frame.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x=main_w/2-overlay_w/2:y='if(gte(t,0), -(-550+(t-0)*1400), NAN)':shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("simple")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// A slower horizontal slide: x = -100 + 500t reaches 150 at t = 0.5.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x='if(gte(t,0), -100+(t-0)*500, NAN)':y=main_h/2-overlay_h/2:shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
	}
	//Transition 2
	public void transition2(Context context,
								String imagepath1,
								String imagepath2,
								String outputpath,
								String direction){
		// The same layout as transition1 with smaller starting offsets and speeds; the five
		// direction names are matched the same way.
		if(direction.equals("left")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// x = 180 - 200t moves left, reaching 80 at t = 0.5.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x='if(gte(t,0), -(-180+(t-0)*200), NAN)':y=main_h/2-overlay_h/2:shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("right")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// x = 160 + 200t moves right, reaching 260 at t = 0.5.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x='if(gte(t,0), 160+(t-0)*200, NAN)':y=main_h/2-overlay_h/2:shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("top")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// y = 150 - 300t moves up, reaching 0 at t = 0.5.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x=main_w/2-overlay_w/2:y='if(gte(t,0), -(-150+(t-0)*300), NAN)':shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("bottom")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// y = 120 + 300t moves down, reaching 270 at t = 0.5.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x=main_w/2-overlay_w/2:y='if(gte(t,0), 120+(t-0)*300, NAN)':shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("simple")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// x = 160 + 500t moves right at 500 pixels per second.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x='if(gte(t,0), 160+(t-0)*500, NAN)':y=main_h/2-overlay_h/2:shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
	}

	//transition 3
	public void transition3(Context context,
							String imagepath1,
							String imagepath2,
							String outputpath,
							String direction){
		// Same layout at 120 pixels per second; it has no "simple" branch, so "simple" and any
		// other unmatched direction run nothing.
		if(direction.equals("left")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// x = 160 + 120t moves right, so the name does not match the motion; at t = 1 x is
			// 280.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x='if(gte(t,0), 160+(t-0)*120, NAN)':y=main_h/2-overlay_h/2:shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("right")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// x = 160 - 120t moves left, reaching 40 at t = 1.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x='if(gte(t,0), -(-160+(t-0)*120), NAN)':y=main_h/2-overlay_h/2:shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("top")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// y = 130 + 120t moves down, reaching 250 at t = 1.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x=main_w/2-overlay_w/2:y='if(gte(t,0), 130+(t-0)*120, NAN)':shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("bottom")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// y = 150 - 120t moves up, reaching 30 at t = 1.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x=main_w/2-overlay_w/2:y='if(gte(t,0), -(-150+(t-0)*120), NAN)':shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
	}


	/**
	 * Same layout at 80 pixels per second; only the four edge directions are handled.
	 */
	public void transition4(Context context,
						   String imagepath1,
						   String imagepath2,
						   String outputpath,
						   String direction){
		if(direction.equals("left")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// x = 180 - 80t moves left, reaching 100 at t = 1.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x='if(gte(t,0), -(-180+(t-0)*80), NAN)':y=main_h/2-overlay_h/2:shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("right")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// x = 160 + 80t moves right, reaching 240 at t = 1.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x='if(gte(t,0), 160+(t-0)*80, NAN)':y=main_h/2-overlay_h/2:shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("top")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// y = 150 - 80t moves up, reaching 70 at t = 1.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x=main_w/2-overlay_w/2:y='if(gte(t,0), -(-150+(t-0)*80), NAN)':shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("bottom")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// y = 140 + 80t moves down, reaching 220 at t = 1.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x=main_w/2-overlay_w/2:y='if(gte(t,0), 140+(t-0)*80, NAN)':shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
	}

	/**
	 * The slowest variant; the horizontal and vertical speeds differ between branches.
	 */
	public void transition5(Context context,
							String imagepath1,
							String imagepath2,
							String outputpath,
							String direction){
		if(direction.equals("left")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// x = 160 + 30t moves right at 30 pixels per second, reaching 190 at t = 1.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x='if(gte(t,0), 160+(t-0)*30, NAN)':y=main_h/2-overlay_h/2:shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("right")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// x = 160 - 40t moves left at 40 pixels per second.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x='if(gte(t,0), -(-160+(t-0)*40), NAN)':y=main_h/2-overlay_h/2:shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("top")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// y = 150 + 40t moves down, reaching 190 at t = 1.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x=main_w/2-overlay_w/2:y='if(gte(t,0), 150+(t-0)*40, NAN)':shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
		else if(direction.equals("bottom")){
			cmd = new LinkedList<>();
			cmd.add(mFfmpegInstallPath);
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(imagepath1);
			cmd.add("-i");
			cmd.add(imagepath2);
			cmd.add("-filter_complex");
			// y = 130 - 40t moves up, reaching 90 at t = 1.
			cmd.add("[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x=main_w/2-overlay_w/2:y='if(gte(t,0), -(-130+(t-0)*40), NAN)':shortest=0[out]");
			cmd.add("-map");
			cmd.add("[out]");
			cmd.add("-codec:v");
			cmd.add("libx264");
			cmd.add("-preset");
			cmd.add("ultrafast");
			cmd.add("-strict");
			cmd.add("-2");
			cmd.add(outputpath);
			processRunnable(context);
		}
	}

	/**
	 * Rewraps an MP4 as MPEG-TS without re-encoding, so the result can later be joined with the
	 * concat protocol.
	 */
	public void mp4tots(Context context, String mp4, String ts){
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(mp4);
		cmd.add("-c");
		cmd.add("copy");
		// MP4 stores H.264 with length prefixes, while MPEG-TS needs Annex B start codes; this
		// bitstream filter converts between the two.
		cmd.add("-bsf:v");
		cmd.add("h264_mp4toannexb");
		cmd.add("-r");
		cmd.add("25");
		cmd.add("-f");
		cmd.add("mpegts");
		cmd.add(ts);
		processRunnable(context);
	}

	/**
	 * Joins the clips in list order through the concat protocol, reading the input as MPEG-TS and
	 * copying the streams.
	 */
	public void concateVideo(Context context,
							 List<String> videoClips,
							 String out_video){
		// An empty list throws IndexOutOfBoundsException here; a single clip gives a concat of
		// just that file.
		String concat = videoClips.get(0);
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-f");
		cmd.add("mpegts");
		cmd.add("-i");
		// For [a.ts, b.ts, c.ts] the loop builds "a.ts|b.ts|c.ts".
		for (int i = 1;i<videoClips.size();i++){
			concat += "|"+videoClips.get(i);
		}
		cmd.add("concat:"+concat);
		cmd.add("-c");
		cmd.add("copy");
		// aac_adtstoasc converts ADTS AAC from the TS pieces so it can be stored in the output
		// container.
		cmd.add("-bsf:a");
		cmd.add("aac_adtstoasc");
		cmd.add(out_video);
		processRunnable(context);
	}

	/**
	 * Joins exactly six files into out_audio with the same MPEG-TS concat and copy arguments as
	 * concateVideo.
	 */
	public void concateVideo1(Context context, String audioinput1, String audioinput2, String audioinput3, String audioinput4, String audioinput5, String audioinput6, String out_audio){
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-f");
		cmd.add("mpegts");
		cmd.add("-i");
		cmd.add("concat:"+audioinput1+"|"+audioinput2+"|"+audioinput3+"|"+audioinput4+"|"+audioinput5+"|"+audioinput6);
		cmd.add("-c");
		cmd.add("copy");
		cmd.add("-bsf:a");
		cmd.add("aac_adtstoasc");
		cmd.add(out_audio);
		processRunnable(context);
	}

	/**
	 * Only returns arguments for muxing; nothing is run, and the array leaves out the binary path.
	 */
	public String[] newAudioMuxVideo(Context context,
								  int duration,
								  String audio_path,
								  String video_path,
								  String output){
		// Here "-t" gets plain seconds, such as "30", rather than an hh:mm:ss string. The maps
		// take the first video stream of the video input and the first audio stream of the audio
		// input.
		return new String[]{"-y",
				"-i", video_path,
				"-i", audio_path,
				"-t",""+duration,
				"-map","0:v:0",
				"-map","1:a:0",
				"-qscale","0",
				output};
	}

	/**
	 * Passes only input and output names, so ffmpeg chooses the format and codecs from the output
	 * file's extension.
	 */
	public void mp4tompg(Context context,
							  String video_path,
							  String output)
	{
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(video_path);
		cmd.add(output);
		processRunnable(context);
	}

	/**
	 * Copies both streams into the new container without re-encoding.
	 */
	public void tstomp4(Context context,
						 String video_path,
						 String output)
	{
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(video_path);
		cmd.add("-acodec");
		cmd.add("copy");
		cmd.add("-vcodec");
		cmd.add("copy");
		cmd.add(output);
		processRunnable(context);
	}

	/**
	 * Because "-r" comes before "-i", it sets the rate at which the images are read, so each image
	 * lasts 1/rate seconds. The filter then outputs 25 frames per second in yuv420p.
	 */
	public void imagesToVideoWithDuration(Context context,
							String rate,
							  String image,
							  String out_video)
	{
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-r");
		cmd.add(rate);
		cmd.add("-y");
		cmd.add("-f");
		cmd.add("image2");
		cmd.add("-i");
		cmd.add(image);
		cmd.add("-vf");
		cmd.add("fps=25,format=yuv420p");
		cmd.add(out_video);
		processRunnable(context);
	}

	/**
	 * Scales to exactly 640x640 regardless of the source aspect ratio.
	 */
	public void scaleVideo(Context context,
										String input,
										String out_video)
	{
		cmd = new LinkedList<>();
		cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		cmd.add("-i");
		cmd.add(input);
		cmd.add("-vf");
		cmd.add("scale=640:640");
		cmd.add(out_video);
		processRunnable(context);
	}

	/**
	 * Returns arguments only. The second image is given as two inputs. Input 1 moves along y = 550
	 * - 1000t, visible from t = 0 to 0.3, reaching y = 250 at 0.3. Input 2 is then shown centred
	 * from 0.3 to 1.0 seconds.
	 */
	public String[] bottomTransition(Context context,
									 String imagepath1,
									 String imagepath2,
									 String outputpath){
		return new String[]{"-y","-i",imagepath1,"-i",imagepath2,
				"-i",imagepath2,"-filter_complex",
				"[0:v] setpts=PTS-STARTPTS[background];" +
						"[1:v] setpts=PTS-STARTPTS[foreground1];" +
						"[2:v] setpts=PTS-STARTPTS[foreground2];" +
						"[background][foreground1] overlay=x=main_w/2-overlay_w/2:y='if(gte(t,0), -(-550+(t-0)*1000), NAN)':enable='between(t,0,0.3)'[tmp1];[tmp1][foreground2] overlay=x=main_w/2-overlay_w/2:y=main_h/2-overlay_h/2:enable='between(t,0.3,1.0)'",
				"-qscale","0",
				"-strict","-2",
				outputpath
		};
	}

	/**
	 * Builds arguments for the concat demuxer, which reads the file list at txtpath; "-safe 0"
	 * lets that list hold any paths, and the streams are copied.
	 */
	public String[] concateVideo2(Context context,
									String txtpath,
									String out_video){
		return new String[]{"-y","-f","concat",	"-safe","0",
						"-i",txtpath,
						"-c","copy",
						"-qscale","0",
						out_video};
	}

	/**
	 * The first overlay is x = -280 + 1000t during the first 0.3 seconds, reaching x = 20, and the
	 * centred copy follows until 1.0 seconds.
	 */
	public String[] leftTransition(Context context,
								  String imagepath1,
								  String imagepath2,
								  String outputpath){
		return new String[]{"-y","-i",imagepath1,"-i",imagepath2,
				"-i",imagepath2,"-filter_complex",
				"[0:v] setpts=PTS-STARTPTS[background];" +
						"[1:v] setpts=PTS-STARTPTS[foreground1];" +
						"[2:v] setpts=PTS-STARTPTS[foreground2];" +
						"[background][foreground1] overlay=x='if(gte(t,0), -280+(t-0)*1000, NAN)':y=main_h/2-overlay_h/2:enable='between(t,0,0.3)'[tmp1];[tmp1][foreground2] overlay=x=main_w/2-overlay_w/2:y=main_h/2-overlay_h/2:enable='between(t,0.3,1.0)'",
				"-qscale","0",
				"-strict","-2",
				outputpath};
	}

	/**
	 * x = 720 - 1400t reaches 300 at t = 0.3. "-shortest" ends output with the shortest input,
	 * which the otherwise identical rightTransitionScope does not pass.
	 */
	public String[] rightTransition(Context context,
								  String imagepath1,
								  String imagepath2,
								  String outputpath){
		return new String[]{"-y","-i",imagepath1,"-i",imagepath2,
				"-i",imagepath2,"-filter_complex",
				"[0:v] setpts=PTS-STARTPTS[background];" +
						"[1:v] setpts=PTS-STARTPTS[foreground1];" +
						"[2:v] setpts=PTS-STARTPTS[foreground2];" +
						"[background][foreground1] overlay=x='if(gte(t,0), -(-720+(t-0)*1400), NAN)':y=main_h/2-overlay_h/2:enable='between(t,0,0.3)'[tmp1];[tmp1][foreground2] overlay=x=main_w/2-overlay_w/2:y=main_h/2-overlay_h/2:enable='between(t,0.3,1.0)'",
				"-shortest",
				"-qscale","0",
				"-strict","-2",
				outputpath};
	}

	/**
	 * Same filter graph as rightTransition without "-shortest", so output length follows ffmpeg's
	 * default rule of the longest input.
	 */
	public String[] rightTransitionScope(Context context,
									String imagepath1,
									String imagepath2,
									String outputpath){
		return new String[]{"-y","-i",imagepath1,"-i",imagepath2,
				"-i",imagepath2,"-filter_complex",
				"[0:v] setpts=PTS-STARTPTS[background];" +
						"[1:v] setpts=PTS-STARTPTS[foreground1];" +
						"[2:v] setpts=PTS-STARTPTS[foreground2];" +
						"[background][foreground1] overlay=x='if(gte(t,0), -(-720+(t-0)*1400), NAN)':y=main_h/2-overlay_h/2:enable='between(t,0,0.3)'[tmp1];[tmp1][foreground2] overlay=x=main_w/2-overlay_w/2:y=main_h/2-overlay_h/2:enable='between(t,0.3,1.0)'",
				"-qscale","0",
				"-strict","-2",
				outputpath};
	}

	/**
	 * y = -450 + 1400t reaches -30 at t = 0.3, and the image is then shown centred until 1.0
	 * seconds.
	 */
	public String[] topTransition(Context context,
										 String imagepath1,
										 String imagepath2,
										 String outputpath){
		return new String[]{"-y","-i",imagepath1,"-i",imagepath2,
				"-i",imagepath2,"-filter_complex",
				"[0:v] setpts=PTS-STARTPTS[background];" +
						"[1:v] setpts=PTS-STARTPTS[foreground1];" +
						"[2:v] setpts=PTS-STARTPTS[foreground2];" +
						"[background][foreground1] overlay=x=main_w/2-overlay_w/2:y='if(gte(t,0), -450+(t-0)*1400, NAN)':enable='between(t,0,0.3)'[tmp1];[tmp1][foreground2] overlay=x=main_w/2-overlay_w/2:y=main_h/2-overlay_h/2:enable='between(t,0.3,1.0)'",
				"-qscale","0",
				"-strict","-2",
				outputpath};
	}

	/**
	 * Returns arguments that centre the second input over the first without motion; shortest=0
	 * runs until the longest input ends.
	 */
	public  String[] transition6(Context context,
                                              String imagepath1,
                                              String imagepath2,
                                              String outputpath){
		return new String[]{"-y","-i",imagepath1,"-i",imagepath2,
				"-filter_complex",
				"[0:v]setpts=PTS-STARTPTS[background];[1:v]setpts=PTS-STARTPTS[foreground];[background][foreground]overlay=x=main_w/2-overlay_w/2:y=main_h/2-overlay_h/2:shortest=0[out]",
				"-map",
				"[out]",
				"-qscale","0",
				"-strict","-2",
				outputpath};
	}
}
