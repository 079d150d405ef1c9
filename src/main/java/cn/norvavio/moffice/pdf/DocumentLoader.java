/*
 * Opens a PDF on a background thread and reports every outcome on the thread that created the
 * loader. init tries without a password. A protected file shows a password dialog with this object
 * as its listener, and loadWithPassword retries with the entered text. On success the document
 * goes to the reader; an I/O failure shows a toast and closes the reader one second later. Both
 * paths end in dispose, which clears reader, so nothing that uses it may run afterwards.
 */
package cn.norvavio.moffice.pdf;

import cn.norvavio.moffice.R;

import android.os.Handler;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import unnamed.ByteBufferSource;
import unnamed.DocumentCallback;
import unnamed.PasswordDialogs;
import unnamed.PasswordRequiredException;
import unnamed.PdfDocument;
import unnamed.PdfPassword;

public final class DocumentLoader implements PasswordDialogs.PasswordListener {
	private String filename;
	PDFReader reader;
	/**
	 * Becomes 1 on the first password failure, so every later failure shows the wrong-password
	 * dialog; on success a non-zero value makes the reader use cached bitmaps.
	 */
	int retryCount = 0;
	private DocumentCallback pageDocument;
	/**
	 * Bound to the constructing thread; loadFileAsync runs elsewhere, so every reader call is
	 * posted here.
	 */
	private Handler handler = new Handler();

	public DocumentLoader(PDFReader reader, String file) {
		this.reader = reader;
		this.filename = file;
	}

	private void reportFailure() {
		handler.post(new Runnable() {
			public final void run() {
				reader.hideProgress();
			}
		});
	}

	private void showOpenError() {
		handler.post(new Runnable() {
			public final void run() {
				
				if (OfficeApp.isPad(reader)) {
					Toast.makeText(reader, R.string.pdf_status_openfailed_by_pad, Toast.LENGTH_SHORT)
					.show();
				} else {
					Toast.makeText(reader, R.string.pdf_status_openfailed_by_phone, Toast.LENGTH_SHORT)
					.show();
				}
			}
		});
		handler.postDelayed(new Runnable() {
			public final void run() {
				reader.finishReader();
				dispose();
			}
		}, 1000);
	}

	private void loadFileAsync(final String password) {
		new Thread(new Runnable() {
			public final void run() {
				handler.post(new Runnable() {
					public final void run() {
						reader.showProgress(5000);
					}
				});

				PdfDocument document = null;
				int errorCode = 0;
				try {
					File file = new File(DocumentLoader.this.filename);
					final RandomAccessFile raf = new RandomAccessFile(file, "r");
					final ByteBufferSource source;
					try {
						final FileChannel channel = raf.getChannel();
						// The whole file is mapped read-only into memory and wrapped as the document's
						// byte source.
						source = ByteBufferSource.wrap(channel
								.map(FileChannel.MapMode.READ_ONLY, 0L, channel
										.size()));
					} finally {
						raf.close();
					}
					PdfPassword passwd = null;
					if (password != null) {
						passwd = new PdfPassword(password);
					}
					document = new PdfDocument(source, passwd, pageDocument);
				} catch (final PasswordRequiredException e) {
					reportFailure();

					// A non-zero errorCode skips the success block below; the reader is left
					// waiting for the dialog's answer.
					errorCode = 1;
					if (retryCount > 0) {
						handler.post(new Runnable() {
							public final void run() {
								PasswordDialogs.showWrongPasswordDialog(reader,
										DocumentLoader.this).show();
							}
						});
					} else {
						retryCount++;
						handler.post(new Runnable() {
							public final void run() {
								PasswordDialogs.showPasswordDialog(reader,
										DocumentLoader.this).show();
							}
						});
					}
				} catch (final IOException e) {
					reportFailure();
					showOpenError();
				}

				if (errorCode == 0 && document != null) {
					final PdfDocument doc = document;
					handler.post(new Runnable() {
						public final void run() {
							// True exactly when the file needed a password before it opened.
							reader.setUseCachedBitmap(retryCount > 0);
							reader.openDocument(doc);
							dispose();
						}
					});
				}
			}
		}).start();
	}

	public final boolean checkFileExists() {
		boolean exists = false;
		do {
			if (DocumentLoader.this.filename == null) {
				break;
			}

			if (!new File(DocumentLoader.this.filename).exists()) {
				break;
			}

			exists = true;
		} while (false);

		if (!exists) {
			// A null name or missing file runs the same toast-and-close sequence as an unreadable
			// file.
			showOpenError();
		}

		return exists;
	}

	public final void init(DocumentCallback listener) {
		this.pageDocument = listener;
		loadFileAsync(null);
	}

	public final void loadWithPassword(String password) {
		loadFileAsync(password);
	}

	public final void dispose() {
		this.reader = null;
		this.pageDocument = null;
	}

	public final void finishLoad() {
		// Unlike the failure path, this path saves a thumbnail before closing the reader.
		reader.setUseCachedBitmap(true);
		reader.saveThumbnail();
		reader.finishReader();
		dispose();
	}

	public final String getFilename() {
		return this.filename;
	}
}
