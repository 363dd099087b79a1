/*
 * Builds FFmpeg argument lists for three jobs and runs one through FFmpeg.getInstance().process:
 * joining recorded video with an audio track, cutting a time range out of a video, and joining
 * fragments into a final file. Each factory returns a new object with its own list. create logs
 * the joined command line, passes the list as an array and returns the boolean that process gives.
 */
package com.talriro.talkingbooba.model;

import android.app.Activity;

import com.talriro.talkingbooba.utility.L;
import com.nikita.ffmpeg.FFmpeg;

import java.io.IOException;
import java.util.ArrayList;

public class FFmpegVideoCreator {

	private ArrayList<String> cmds;
	
	private FFmpegVideoCreator(){}
	
	public static FFmpegVideoCreator createWithAudio(String inputVideoFiles, String audioFile, String outFile){
		FFmpegVideoCreator result = new FFmpegVideoCreator();

		result.cmds = new ArrayList<String>();
		result.cmds.clear();
		
		result.cmds.add("-i");
		// FFmpeg's concat protocol joins inputs byte-wise, so inputVideoFiles has to be a path
		// list in the form that protocol reads.
		result.cmds.add("concat:" + inputVideoFiles);
		result.cmds.add("-i");
		result.cmds.add(audioFile);
	
		// Video is copied without re-encoding while audio is encoded to AAC at 128k and 44.1 kHz;
		// -strict -2 allows FFmpeg's experimental AAC encoder.
		result.cmds.add("-strict");
		result.cmds.add("-2");
		result.cmds.add("-acodec");
		result.cmds.add("aac");
		result.cmds.add("-ab");
		result.cmds.add("128k");
		result.cmds.add("-ar");
		result.cmds.add("44.1k");
		result.cmds.add("-vcodec");
		result.cmds.add("copy");
		// Only the first stream of the joined video and the first stream of the audio file are
		// mapped, so any sound inside the video input is dropped.
		result.cmds.add("-map");
		result.cmds.add("0:0");
		result.cmds.add("-map");
		result.cmds.add("1:0");
		result.cmds.add("-metadata:s:v");
		result.cmds.add("rotate=90");
		result.cmds.add(outFile);
		
		return result;
	}

	public static FFmpegVideoCreator createExtractVideoFragment(boolean front, double start, double end, String inputFile, String outFile){
		// String.valueOf gives the seconds as decimal text, for example 2.5 becomes "2.5"; placing
		// -ss before -i seeks the input before it is read.
		String s = String.valueOf(start);
		String to = String.valueOf(end);
		
		FFmpegVideoCreator result = new FFmpegVideoCreator();
		
		result.cmds = new ArrayList<String>();
		result.cmds.add("-ss");
		result.cmds.add(s);
		result.cmds.add("-i");
		result.cmds.add(inputFile);
		result.cmds.add("-to");
		result.cmds.add(to);
		
		// Rewrites H.264 into Annex B byte-stream form, which lets the cut fragments be joined
		// later through the byte-wise concat input.
		result.cmds.add("-bsf");
		result.cmds.add("h264_mp4toannexb");
		
		result.cmds.add("-strict");
		result.cmds.add("-2");
		result.cmds.add("-acodec");
		result.cmds.add("aac");
		result.cmds.add("-ab");
		result.cmds.add("128k");
		result.cmds.add("-ar");
		result.cmds.add("44.1k");
		result.cmds.add("-vcodec");
		result.cmds.add("copy");
		result.cmds.add("-metadata:s:v");
		result.cmds.add("rotate=90");
		result.cmds.add(outFile);
		
		return result;
	}
	
	public static FFmpegVideoCreator createFinalVideo(String inputFiles,String outFile){
		FFmpegVideoCreator result = new FFmpegVideoCreator();
		
		result.cmds = new ArrayList<String>();
		result.cmds.add("-i");
		result.cmds.add("concat:" + inputFiles);
	
		result.cmds.add("-strict");
		result.cmds.add("-2");
		result.cmds.add("-acodec");
		result.cmds.add("aac");
		result.cmds.add("-ab");
		result.cmds.add("128k");
		result.cmds.add("-ar");
		result.cmds.add("44.1k");
		result.cmds.add("-vcodec");
		result.cmds.add("copy");
		result.cmds.add("-metadata:s:v");
		result.cmds.add("rotate=90");
		result.cmds.add(outFile);
		
		return result;
	}
	
	public boolean create(Activity context) throws IOException, InterruptedException {
		
		String cmd = "";
		for (String s : cmds) {
			cmd += " " + s;
		}
		L.e("EXECUTE " + cmd);
		String[] cmds_arr = new String[cmds.size()];
		cmds.toArray(cmds_arr);
		return FFmpeg.getInstance().process(cmds_arr);
	}
}
