/*
 * Stand-in for Firebase Storage's FileDownloadTask (firebase-storage is not served): the copy of
 * one object to a local file, reported through a play-services Task (listeners run on the main
 * thread).
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileDownloadTask {
    private final Task<TaskSnapshot> task;

    public class TaskSnapshot {
    }

    FileDownloadTask(File source, File destination) {
        TaskCompletionSource<TaskSnapshot> completion = new TaskCompletionSource<>();
        task = completion.getTask();
        new Thread(() -> {
            try {
                Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                completion.setResult(new TaskSnapshot());
            } catch (IOException e) {
                completion.setException(e);
            }
        }).start();
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }
}
