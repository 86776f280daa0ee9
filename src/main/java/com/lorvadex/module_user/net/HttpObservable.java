/*
 * Retrofit call adapter and call wrapper. FACTORY claims methods that return HttpObservable<X>,
 * asks the converter for Result<X>, and wraps each Call. A caller may tie the call to a lifecycle
 * with with, then subscribe enqueues it. Replies and failures are posted to the main looper,
 * dropped if the call was cancelled, and passed to the observer's onResult or onError.
 */
package com.lorvadex.module_user.net;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/** One call of the sign-in service: runs on OkHttp's threads, answers its observer on the main thread. */
public class HttpObservable<T> {
    static final CallAdapter.Factory FACTORY = new CallAdapter.Factory() {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit try the next factory for other return types.
            if (getRawType(returnType) != HttpObservable.class) {
                return null;
            }
            // Wraps the declared type argument in Result so Gson parses the envelope;
            // HttpObservable<String> makes the converter read Result<String>. The return type must
            // name its argument, since a raw type fails this cast.
            final Type type = TypeToken.getParameterized(Result.class,
                    getParameterUpperBound(0, (ParameterizedType) returnType)).getType();
            return new CallAdapter<Result<Object>, HttpObservable<Object>>() {
                @Override
                public Type responseType() {
                    return type;
                }

                @Override
                public HttpObservable<Object> adapt(Call<Result<Object>> call) {
                    return new HttpObservable<>(call);
                }
            };
        }
    };

    private final Call<Result<T>> call;

    HttpObservable(Call<Result<T>> call) {
        this.call = call;
    }

    public HttpObservable<T> with(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Cancelling on destroy also silences the observer, because both posted
                    // runnables check isCanceled first.
                    call.cancel();
                }
            }
        });
        return this;
    }

    public void subscribe(final DefaultObserver<T> observer) {
        // Retrofit callbacks arrive on background threads, so results are re-posted here and the
        // observer may touch views.
        final Handler main = new Handler(Looper.getMainLooper());
        // A Call runs once; subscribing twice to the same instance throws IllegalStateException.
        call.enqueue(new Callback<Result<T>>() {
            @Override
            public void onResponse(Call<Result<T>> c, final Response<Result<T>> response) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because the owner may have been
                        // destroyed between the reply and this run.
                        if (call.isCanceled()) {
                            return;
                        }
                        Result<T> result = response.body();
                        // A null body comes from a non-2xx status or an empty reply; the observer
                        // then gets text such as "HTTP 500".
                        if (result == null) {
                            observer.onError("HTTP " + response.code());
                        } else {
                            observer.onResult(result.code, result.msg, result.data);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<Result<T>> c, final Throwable t) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!call.isCanceled()) {
                            // The throwable's message may be null and reaches onError as null.
                            observer.onError(t.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Envelope of every reply; Gson fills code, msg and data from keys of the same names.
     */
    static class Result<T> {
        int code;
        String msg;
        T data;
    }
}
