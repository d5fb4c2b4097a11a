/*
 * Stand-in for com.fb.xmppchat.app.FBConsoleChatApp, the console Facebook-chat sample that the app's
 * Facebook code came from; no registry serves it. The app only constructs it
 * (`new FBConsoleChatApp()`) and calls nothing on it, so this stand-in is an empty class.
 */
package com.fb.xmppchat.app;

public class FBConsoleChatApp {
}
