/*
 * Exposes navigation and book-sharing calls to JavaScript in a web page; each call takes JSON
 * arguments and answers through a dsbridge CompletionHandler. naviToPage switches on pageName to
 * open the login, bookrack or prepay screen. It replies with a status string, or for login with a
 * LoginEvent once login succeeds. naviToShareBook keeps its handler in a field, then shares the
 * book described in the arguments or falls back first to the most recently read book and then to
 * the first book in the channel config. Share paths reply through that stored handler with 0 for
 * success or 1 for failure.
 */
package com.brilano.book.core.web.jsapi;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.NavigationUtils;
import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.book.base.BookTraceRsp;
import com.brilano.book.core.book.convert.BookConverter;
import com.brilano.book.core.book.usecase.BookTraceUseCase;
import com.brilano.book.core.jump.JumpManager;
import com.brilano.book.http.DeviceUtils;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.lifecycle.ActivityStackMonitor;
import com.brilano.book.liveroom.core.config.CommonConfigNetApi;
import com.brilano.book.liveroom.core.config.base.ChannelData;
import com.brilano.book.repository.ApiResponse;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.base.web.Namespace;
import com.brilano.book.ui.utils.BookShareUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.belreria.shareui.ui.api.OnShareClickListener;
import tv.athena.share.api.ShareProduct;
import tv.athena.util.StringListUtil;
import tv.belreria.auth.service.AuthService;
import tv.belreria.auth.usecase.LoginStateUseCase;

import wendu.dsbridge.CompletionHandler;

public class NaviBridge implements Namespace {

    /**
     * Context used for the login, jump and ARouter navigation; only the login branch checks it for
     * null.
     */
    private Context context;
    public NaviBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void naviToPage(Object args, final CompletionHandler<String> handler) {
        KLog.info("Navi", "naviToPage, args:" + args);
        try {
            // args is rendered with toString and parsed as a JSON object. Malformed JSON or a
            // missing pageName throws JSONException, which the outer catch turns into an error
            // string for the page.
            JSONObject object = new JSONObject(args.toString());
            String page = object.getString("pageName");
            if ("login".equals(page)) {
                // Login starts only when no user is logged in and a context exists; otherwise the
                // page gets an error string that includes the current login flag.
                if (!AuthService.isUserLoggedIn() && context != null) {
                    NavigationUtils.startLoginActivity(context);

                    // Watches the login state after the login screen opens, so the page can be
                    // told when the user finishes logging in.
                    final LoginStateUseCase loginUseCase = new LoginStateUseCase();
                    loginUseCase.execute(new DisposableObserver<LoginStateUseCase.LoginState>() {
                        @Override
                        public void onNext(LoginStateUseCase.LoginState loginState) {
                            handleLoginState(loginState);
                        }

                        private void handleLoginState(LoginStateUseCase.LoginState loginState) {
                            KLog.info("Navi", "naviToPage: LoginStateUseCase: loginState = " + loginState);
                            // Only LOGIN_SUCCESS completes the handler, with
                            // {"type":"LoginEvent"}; any other state is just logged and leaves the
                            // JavaScript call waiting for a later state.
                            if (loginState.getState() == LoginStateUseCase.LoginStateType.LOGIN_SUCCESS) {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("type", "LoginEvent");
                                    handler.complete(object.toString());
                                } catch (JSONException e) {
                                    KLog.info("Navi","naviToPage: JSONException: e = " + e);
                                }
                                // The observer is disposed after success, error or completion, so
                                // it stops receiving login states once one of these has ended it.
                                loginUseCase.dispose();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            loginUseCase.dispose();
                            KLog.errorWithThrowable("Navi", "naviToPage: onError: throwable=", throwable);
                        }

                        @Override
                        public void onComplete() {
                            loginUseCase.dispose();
                            KLog.info("Navi", "naviToPage: onComplete");
                        }
                    },null);
                } else {
                    handler.complete("error: isLogin=" + AuthService.isUserLoggedIn());
                }
            } else if ("bookrack".equals(page)) {
                // Jump URI with an embedded JSON command that opens the bookrack with topTypeId 1.
                // Success is reported right after dispatch, without waiting for the screen to
                // appear.
                String dest = "brilano://jump/{\"cmdtype\":\"bookrack\",\"params\":{\"topTypeId\":1}}";
                JumpManager.getInstance().dispatch(context, dest);
                handler.complete("success");
            } else if ("prepay".equals(page)) {
                //charging
                try {
                    // A statistics event is reported before the pay screen is opened.
                    HiidoReporter2.INSTANCE.reportEvent("11201", "0004");

                    // The args' "param" object is forwarded as a JSON string extra. If it is
                    // absent, getJSONObject throws and the inner catch reports the message instead
                    // of navigating.
                    ARouter.getInstance()
                            .build("/Pay/Pre_Pay")
                            .withString("EXTRA_PAY_GOODS_INFO", object.getJSONObject("param").toString())
                            .navigation(context);
                    handler.complete("success");
                } catch (JSONException e) {
                    KLog.error("Navi", "error:" + e.getMessage());
                    handler.complete("error:" + e.getMessage());
                }

            } else {
                // Any other pageName, including an empty one, gets an error naming the value.
                handler.complete("error: unknown pageName=" + page);
            }
        } catch (JSONException e) {
            KLog.error("Navi", args + " error:" + e.getMessage());
            handler.complete(args + " error:" + e.getMessage());
        }
    }

    /**
     * Handler of the latest naviToShareBook call, used by the delayed and asynchronous share paths
     * with 0 for success and 1 for failure. A newer call replaces it, so a pending result from an
     * earlier call goes to the newer handler.
     */
    private CompletionHandler<Integer> shareCallback;
    @JavascriptInterface
    public void naviToShareBook(Object args, CompletionHandler<Integer> handler) {
        shareCallback = handler;
        // Only a non-empty String is parsed as book data; null, other types or an empty string go
        // to the recent-book fallback. optString yields an empty string for any missing key, so
        // partial data is still shared.
        if (args != null && args instanceof String && ((String) args).length() > 0) {
            try {
                JSONObject object = new JSONObject(args.toString());
                String bookId = object.optString("bookId");
                String bookCover = object.optString("cover");
                String bookName = object.optString("bookName");
                String auther = object.optString("author");
                String desc = object.optString("desc");

                // The share UI needs a FragmentActivity, so the top started activity is used. If
                // there is none, or it is another type, the page is told the share failed.
                Activity act = ActivityStackMonitor.getInstance().getTopStartedActivity();
                if (act != null && act instanceof FragmentActivity) {
                    BookShareUtil.shareBook((FragmentActivity) act, bookId, bookCover, bookName, auther, desc, BookShareUtil.ShareEntry.WEBVIEW_PAGE, new OnShareClickListener() {
                        @Override
                        public void click(@NotNull ShareProduct shareProduct) {
                            // Success is signalled when the user picks a share target, not when
                            // the share itself finishes.
                            notifyShareSuccess();
                        }
                    }, null);
                    KLog.info("Navi", "shareBook, bookId:%s, bookName:%s", bookId, bookName);
                } else {
                    notifyShareFailed();
                }

            } catch (JSONException e) {
                KLog.info("Navi", "shareBook,JSONException e " + e);
                notifyShareFailed();
            }
        } else {
            // no book given: share the most recently read book
            shareRecentBook();
        }
    }

    /**
     * Sends failure code 1, and does nothing if no handler has been stored.
     */
    private void notifyShareFailed() {
        if (shareCallback != null) {
            shareCallback.complete(1);
        }
    }

    // reports success to the page after a 2 second delay
    private void notifyShareSuccess() {
        // Observable.timer emits once after 2000 ms on RxJava's default computation scheduler.
        // Success code 0 therefore reaches whatever handler the field holds at that moment, on
        // that thread.
        Observable.timer(2000L, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {


            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Long aLong) {
                handleShareResult(aLong);
            }

            private void handleShareResult(Long aLong) {
                KLog.info("Navi", "shareSuccess, aLong : " + aLong + "， mShareCallback ： " + shareCallback);
                if (shareCallback != null) {
                    shareCallback.complete(0);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * First fallback: loads the user's reading trace and shares the first bookshelf entry by its
     * id. A null response, a null or empty list, or an error moves on to the channel config book.
     */
    private void shareRecentBook() {
        KLog.info("Navi", "queryBookTraceList uid=" + AuthService.getLoginUid());
        BookTraceUseCase mBookTraceUseCase = new BookTraceUseCase();
        mBookTraceUseCase.execute(new DisposableObserver<BookTraceRsp>() {

            @Override
            public void onNext(BookTraceRsp bookTraceRsp) {
                handleTraceResult(bookTraceRsp);
            }

            private void handleTraceResult(BookTraceRsp bookTraceRsp) {
                KLog.info("Navi", "queryBookTraceList onNext = " + bookTraceRsp);
                if (bookTraceRsp == null
                        || bookTraceRsp.aryBookshelf == null
                        || bookTraceRsp.aryBookshelf.size() <= 0) {
                    shareChannelConfigBook();
                } else {
                    // Index 0 is taken as the book to share; the order comes as given in the trace
                    // response.
                    BookTraceRsp.BookTraceItem bookTraceItem = bookTraceRsp.aryBookshelf.get(0);
                    shareBookById(bookTraceItem.szBookId);
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.info("Navi", "queryBookTraceList onError=" + e.getMessage());
                shareChannelConfigBook();
            }

            @Override
            public void onComplete() {
                KLog.info("Navi", "queryBookTraceList onComplete=");
            }

        }, new BookTraceUseCase.BookTraceParams());

    }

    /**
     * Second fallback: requests channel data from the config service, passing the device's channel
     * id and platform, and shares the first book id in its value.
     */
    private void shareChannelConfigBook() {
        DeviceUtils.DeviceInfo deviceInfo = new DeviceUtils.DeviceInfo();
        String androidId = deviceInfo.getChannelId();
        String version = deviceInfo.getPlatform();
        CommonConfigNetApi commonConfigNetApi = ReaderNetServices.getService(CommonConfigNetApi.class);
        // Both subscription and callbacks run on the IO scheduler, not on the main thread.
        commonConfigNetApi.reqChannelConfigData(androidId, version)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Consumer<ApiResponse<String>>() {
                       @Override
                       public void accept(ApiResponse<String> apiResponse) throws Exception {
                           handleChannelConfig(apiResponse);
                       }

                       private void handleChannelConfig(ApiResponse<String> response) throws Exception {
                           KLog.info("Navi","getChannelConfigBook: data = " + response.getData());
                           try {
                               // Response data is a JSON string parsed into ChannelData. Its value
                               // is split by BookConverter.splitCommaList, and the first item is
                               // shared. Any exception thrown while parsing or splitting reports
                               // failure code 1.
                               ChannelData channel = StringListUtil.fromJson(response.getData(), ChannelData.class);
                               if (channel != null && !TextUtils.isEmpty(channel.value)) {
                                   List<String> bookIds = BookConverter.splitCommaList(channel.value);
                                   if (bookIds.size() > 0) {
                                       String bookId = bookIds.get(0);
                                       shareBookById(bookId);
                                       // Returning here skips the failure report below, which
                                       // covers a null channel, an empty value and an empty id
                                       // list.
                                       return;
                                   }
                               }
                               notifyShareFailed();
                           } catch (Throwable throwable) {
                               KLog.info("Navi","getChannelConfigBookBook: onAccept: msg = " + throwable.getMessage(), throwable);
                               notifyShareFailed();
                           }
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           handleChannelError(throwable);
                       }

                       private void  handleChannelError(Throwable throwable) throws Exception {
                           KLog.info("Navi","getChannelConfigBook: onError: msg = " + throwable.getMessage(), throwable);
                           // Request errors report failure code 1.
                           notifyShareFailed();
                       }
                   }, new Action() {
                       @Override
                       public void run() throws Exception {
                           KLog.info("Navi","getChannelConfigBook: complete");
                       }
                   }
                );
    }
    /**
     * Loads book details for the id and shares the first returned book's cover, name, author and
     * description under the requested id. An empty result, an unsuitable top activity or a request
     * error reports failure.
     */
    private void shareBookById(final String bookId) {
        ModuleBookApi.ModuleBookApiProvider.get().getBookInfo(1, bookId, 0, null)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Observer<List<Book>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(List<Book> books) {
                        handleBookInfo(books);
                    }

                    private void handleBookInfo(List<Book> books) {
                        KLog.info("Navi","getBookInfo: books: = " + books);

                        if (books == null || books.size() <= 0) {
                            notifyShareFailed();
                        } else {
                            Activity act = ActivityStackMonitor.getInstance().getTopStartedActivity();
                            if (act != null && act instanceof FragmentActivity) {
                                Book book = books.get(0);
                                // Same share call as in naviToShareBook, filled here from the
                                // fetched book details.
                                BookShareUtil.shareBook((FragmentActivity) act, bookId, book.szCover, book.szBookName, book.szAuthor, book.szDesc, BookShareUtil.ShareEntry.WEBVIEW_PAGE, new OnShareClickListener() {
                                    @Override
                                    public void click(@NotNull ShareProduct shareProduct) {
                                        notifyShareSuccess();
                                    }
                                }, null);
                                KLog.info("Navi", "shareBook, bookId:%s, bookName:%s", bookId, book.szBookName);
                            } else {
                                notifyShareFailed();
                            }



                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        KLog.info("Navi","getBookInfo: onError: msg = " + throwable.getMessage(), throwable);
                        notifyShareFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public String getNamespace() {
        // Fixed namespace string returned through the Namespace interface; it matches the log tag
        // used in this class.
        return "Navi";
    }
}
