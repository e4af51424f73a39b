/*
 * Runs one download job on a worker thread. It tries up to three GET requests whose Range headers
 * resume into the job's temp file, and checks the file against the server ETag through
 * DownloadCache. The first attempt goes to the bucket's download domain. After each non-terminal
 * failure it resolves that domain to shuffled IP addresses and moves to the next one, always
 * sending the domain as Host. Results flow back through the owning DownloadJob's setters, and the
 * job's state is polled during the body copy so pause and stop take effect between reads.
 */
package com.yy.yycloud.bs2.downloader.core;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2Constants;
import com.yy.yycloud.bs2.conf.HostConfig;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.dns.SmartDnsResolver;
import com.yy.yycloud.bs2.util.Bs2Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    /**
     * Opened per fetch in rwd mode, so each content write reaches storage synchronously. It is
     * shared by fetch and writeBody, which both close it.
     */
    private RandomAccessFile outputFile;
    private OkHttpClient httpClient;
    private String finalFile = "";
    private String tempFile = "";
    private DownloadJob owner;
    private Thread workerThread;

    private boolean aborted = false;

    /**
     * Allows 30 s to connect and 120 s per read or write. A stalled stream fails with an
     * IOException, which fetch maps to NETWORK_ERROR.
     */
    public DownloadTask(DownloadJob owner) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(120000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(120000L, TimeUnit.MILLISECONDS);
        httpClient = builder.build();
        this.owner = owner;
    }

    public synchronized void setWorkerThread(Thread thread) {
        this.workerThread = thread;
    }

    @Override
    public void run() {
        setWorkerThread(Thread.currentThread());

        // SUCCESS is a starting value, overwritten by the loop's final code. Messages posted to
        // the manager use 1 for start, 3 for progress, 2 for success and -1 for failure.
        owner.setResultCode(BS2Constants.ResultCode.SUCCESS);
        DownloadManager.getInstance().postMessage(1, owner);

        tempFile = owner.getDownloadFile();
        // Assumes the temp path ends with ".tmp"; a path shorter than four characters would throw
        // from substring.
        finalFile = tempFile.substring(0, tempFile.length() - ".tmp".length());

        String bucket = owner.getBucket();
        String domain = bucket + HostConfig.getDownloadHost();

        String shost = domain;
        List<String> currentIpList = new ArrayList<String>();

        int error = BS2Constants.ResultCode.FAILED;
        long tsStart = System.currentTimeMillis();
        // first attempt goes to the domain, later attempts rotate through the resolved addresses
        for (int i = 0; i < 3; i++) {
            String url = String.format("http://%s/%s", shost, owner.getFileKey());
            owner.setServerTag(url);
            owner.setPriority(i + 1);
            error = fetch(url, domain, owner.getToken());

            // These codes end the loop: success, causes a retry cannot change (no space, 403), or
            // a user pause or stop. Any other code moves on to the next host.
            if (error == BS2Constants.ResultCode.SUCCESS || error == BS2Constants.ResultCode.NOT_ENOUGH_SPACE
                    || error == BS2Constants.ResultCode.FORBIDDEN
                    || error == BS2Constants.ResultCode.STOPPED || error == BS2Constants.ResultCode.PAUSED) {
                break;
            }

            try {
                long iplistStart = System.currentTimeMillis();

                // A separate resolver with 2 retries at 50 ms keeps the lookup short: at most 3
                // HTTP DNS queries and about 150 ms of sleeping.
                SmartDnsResolver smartDnsResolver = new SmartDnsResolver();
                smartDnsResolver.setRetryIntervalMs(50);
                smartDnsResolver.setRetryTimes(2);
                smartDnsResolver.setTimeoutMs(500);
                List<String> iplist = getIPList(domain, smartDnsResolver);
                currentIpList = iplist;
                long iplistEnd = System.currentTimeMillis();
                owner.setTotalSize(iplistEnd - iplistStart);
            } catch (BS2ClientException e) {
                // Keeps the DNS error text. currentIpList holds its previous value, so getNextHost
                // either continues the earlier list or falls back to the domain.
                if (i < 2) {
                    error = BS2Constants.ResultCode.DNS_RESOLVE_FAILED;
                    owner.setErrorMessage(e.getMessage());
                }
            }
            shost = getNextHost(domain, currentIpList, shost);
        }
        owner.setResultCode(error); //save the result code

        long tsEnd = System.currentTimeMillis();
        owner.setDownloadedBytes(tsEnd - tsStart);
        if (error == BS2Constants.ResultCode.SUCCESS) {
            DownloadManager.getInstance().postMessage(2, owner);
        } else {
            DownloadManager.getInstance().postMessage(-1, owner);
            DownloadReporter.report(owner, String.valueOf(error), owner.getErrorMessage());
        }
    }

    /**
     * Turns every failure into a BS2ClientException, including the empty list SmartDnsResolver
     * returns after exhausting its retries. A successful list is shuffled in place so attempts
     * spread across addresses.
     */
    private List<String> getIPList(String domain, DnsResolver dnsResolver) {
        try {
            List<String> resolveList = dnsResolver.resovle(domain);

            if (resolveList == null || resolveList.size() == 0)
                throw new BS2ClientException(
                        "iplist from dns resolver is empty, check implemention");
            Collections.shuffle(resolveList);
            return resolveList;
        } catch (BS2ClientException bce) {
            throw bce;
        } catch (Exception e) {
            throw new BS2ClientException(e.toString(), e);
        }
    }

    /**
     * An empty list keeps the domain and a single address is always used as is. Otherwise it takes
     * the next index after the current host, wrapping around. The domain is never in the list, so
     * indexOf gives -1 and the first address is chosen. With [a, b, c] and current c, index 2
     * becomes 3, which wraps to a.
     */
    private String getNextHost(String oldHost, List<String> iplist, String curHost) {
        if (iplist == null || iplist.size() == 0)
            return oldHost;
        if (iplist.size() == 1)
            return iplist.get(0);
        else {
            int i = iplist.indexOf(curHost);
            return iplist.get(++i >= iplist.size() ? 0 : i);
        }
    }

    /**
     * Returns a BS2Constants result code instead of throwing, and stores an error message on the
     * owner for each failure.
     */
    public int fetch(String url, String host, String token) {
        long start = 0;
        try {
            Request.Builder builder = new Request.Builder();
            builder.get();

            File tmp = new File(tempFile);
            boolean isTempFileExist = tmp.exists();

            long tmpFileOffset = 0L;

            // An existing temp file is checked with a HEAD request first; a complete, verified
            // file returns SUCCESS without a GET.
            if (isTempFileExist) {
                Object[] ret = verifyExisting(tmp, tmp.length(), url, token, host);
                if ((Boolean) ret[0])
                    return BS2Constants.ResultCode.SUCCESS;
                tmpFileOffset = (Long) ret[1];
                // Resumes from the offset verifyExisting returns. For example, a 3000-byte temp
                // file for a 10000-byte object sends bytes=3000-.
                builder.header("Range", "bytes=" + tmpFileOffset + "-");
            } else {
                builder.header("Range", "bytes=0-");
                tmp.createNewFile();
            }
            outputFile = new RandomAccessFile(tmp, "rwd");


            // Host carries the domain, so a request sent to a raw IP still names the bucket host.
            // The token goes into Authorization unchanged.
            Request request = builder.url(url).header("Authorization", token).header("Host", host).build();
            Response response = httpClient.newCall(request).execute();

            if (response.isSuccessful()) {
                // A 2xx other than 206 means the Range was not honoured and the whole object
                // follows, so writing restarts at offset 0.
                if (response.code() != 206) {
                    tmpFileOffset = 0L;
                }
                Object[] ret = readContentLength(response);
                long contentLength = (Long) ret[1];
                start = (Long) ret[0];

                if (response.body() != null) {
                    return writeBody(response, contentLength, tmpFileOffset);
                } else {
                    owner.setErrorMessage("Response Entity Empty:" + response.code());
                    return BS2Constants.ResultCode.HTTP_ERROR;
                }
            } else {
                // 403 becomes FORBIDDEN, which ends the retries in run; 404 and other codes let
                // run try the next host.
                response.close();
                if (response.code() == 404) {
                    owner.setErrorMessage("HttpResCode:" + response.code());
                    return BS2Constants.ResultCode.NOT_FOUND;
                } else if (response.code() == 403) {
                    owner.setErrorMessage("HttpResCode:" + response.code());
                    return BS2Constants.ResultCode.FORBIDDEN;
                } else {
                    int statusCode = response.code();
                    owner.setErrorMessage("HttpResCode:" + statusCode);
                    return BS2Constants.ResultCode.HTTP_ERROR;
                }
            }
        } catch (NumberFormatException n) {
            owner.setErrorMessage(Bs2Utils.stackTraceOf(n));
            return BS2Constants.ResultCode.HTTP_ERROR;
        } catch (ProtocolException e) {
            owner.setErrorMessage(Bs2Utils.stackTraceOf(e));
            return BS2Constants.ResultCode.HTTP_ERROR;
        } catch (IOException e) {
            owner.setErrorMessage(Bs2Utils.stackTraceOf(e));
            return BS2Constants.ResultCode.NETWORK_ERROR;
        } catch (Exception e) {
            owner.setErrorMessage(Bs2Utils.stackTraceOf(e));
            return BS2Constants.ResultCode.FAILED;
        } finally {
            if (outputFile != null) {
                try {
                    outputFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Compares the server's Content-Length with the local length. Equal means the file may be
     * complete, so it is verified against the ETag. A smaller server length means the local bytes
     * cannot be a prefix, so the file is emptied. A larger one keeps them for resuming. Returns
     * {complete, offset to resume from}.
     */
    private Object[] verifyExisting(File tmp, long tmpFileOffset, String url, String token, String host) throws IOException {
        Request.Builder builder = new Request.Builder();
        Response response;
        builder.head();
        Request request = builder.url(url).header("Authorization", token).header("Host", host).build();
        response = httpClient.newCall(request).execute();
        long res = Long.parseLong(response.headers().get("Content-Length"));
        if (res == tmpFileOffset) {
            String tag = response.headers().get("ETag");
            // Removes the first and last characters, the quotes around the ETag value. A missing
            // ETag throws here, and fetch maps that to FAILED.
            tag = tag.substring(1, tag.length() - 1);
            DownloadCache cache = new DownloadCache();
            int ret = cache.verifyFile(tempFile, tag);
            if (ret == BS2Constants.ResultCode.SUCCESS) {
                return new Object[]{true, tmpFileOffset};
            } else {
                tmp.delete();
                tmp.createNewFile();
                owner.setErrorMessage("GET All Length Content,But Verify Invalid!");
                tmpFileOffset = 0;
            }
        } else if (res < tmpFileOffset) {
            tmp.delete();
            tmp.createNewFile();
            tmpFileOffset = 0;
        }
        return new Object[]{false, tmpFileOffset};
    }

    /**
     * Returns {0, Content-Length}; the first slot is always zero.
     */
    protected Object[] readContentLength(Response response) {
        long contentLength = 0l;
        long tmpFileOffset = 0l;
        contentLength = Long.parseLong(response.headers().get("Content-Length"));
        return new Object[]{tmpFileOffset, contentLength};
    }

    protected int writeBody(Response response, long contentLength, long tmpFileOffset) {
        ResponseBody body = response.body();
        byte buffer[] = new byte[8192];
        DownloadCache cache = new DownloadCache();
        {
            try {
                long end = contentLength + tmpFileOffset;
                long start = tmpFileOffset;

                String tag = response.headers().get("ETag");
                tag = tag.substring(1, tag.length() - 1);

                // end - tmpFileOffset equals contentLength, the bytes still to arrive. The
                // download stops when that is at least the free space DownloadCache reports.
                if (end - tmpFileOffset >= cache.getAvailableSpace()) {
                    owner.setErrorMessage("Not Enough Disk Space!");
                    return BS2Constants.ResultCode.NOT_ENOUGH_SPACE;
                }

                InputStream inputStream = body.byteStream();
                if (inputStream == null) {
                    throw new IOException();
                }

                outputFile.seek(tmpFileOffset);
                owner.setRange(start, end);

                int count = 0;
                float lastProgress = owner.getProgress();
                // State is polled once per buffer of up to 8192 bytes, so pause or stop acts as
                // soon as the next read returns.
                while ((count = inputStream.read(buffer)) != -1) {
                    int state = owner.getState();
                    // Pause keeps the partial file so a resume can continue from its length; stop
                    // deletes it.
                    if (state == 2) {
                        owner.setErrorMessage("Downloaded Pause!");
                        return BS2Constants.ResultCode.PAUSED;
                    } else if (state == 4) {
                        outputFile.close();
                        removeTempFile();
                        owner.setErrorMessage("Downloaded Pause!");
                        return BS2Constants.ResultCode.STOPPED;
                    } else {
                        outputFile.write(buffer, 0, count);
                        start += count;
                        owner.setRange(start, end);
                        float progress = owner.getProgress();
                        // Throttles progress messages: one is posted only when the percentage has
                        // risen by more than 0.0001 since the last post.
                        if ((progress - lastProgress) > 0.0001) {
                            DownloadManager.getInstance().postMessage(3, owner);
                            lastProgress = progress;
                        }
                    }
                }

                // Verifies the whole file, including bytes from earlier attempts, against the ETag
                // and returns that code unchanged.
                int ret = cache.verifyFile(tempFile, tag);
                if (ret != BS2Constants.ResultCode.SUCCESS) {
                    owner.setErrorMessage("Downloaded File Verify Invalid!");
                }
                return ret;
            } catch (IOException e) {
                owner.setErrorMessage(Bs2Utils.stackTraceOf(e));
                return BS2Constants.ResultCode.HTTP_ERROR;
            } finally {
                try {
                    body.close();
                    outputFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private int removeTempFile() {
        File tmp = new File(tempFile);
        tmp.delete();
        return BS2Constants.ResultCode.SUCCESS;
    }

}
