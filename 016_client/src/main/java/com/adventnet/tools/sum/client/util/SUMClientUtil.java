package com.adventnet.tools.sum.client.util;

import com.adventnet.tools.sum.client.ui.SUMProgressDialog;
import com.adventnet.tools.sum.common.util.SUMUtil;
import com.adventnet.tools.sum.log.SUMLogManager;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The client's state while it talks to the update manager server, and its dialogs.
 * Progress status: 104 while connecting, 106 once the session has ended or the download was
 * cancelled. Download status: 500 while a file downloads, 502 once the server's patch status is in.
 * Exit status: 100 error, 101 go on with the current setup, 102 quit, 103 downloaded and ready
 * to install, 107 revert. Confirmations answer 402 for yes (or OK) and 403 for no; the type 401
 * asks yes or no, 400 only informs.
 * The progress dialog opens when a download starts and closes when the session ends; without a
 * display, messages go to the log only and confirmations answer no.
 */
public class SUMClientUtil
{
	private static int progressStatus = 0;

	private static int downloadStatus = 0;

	private static int exitStatus = 0;

	private static boolean revert = false;

	private static SUMProgressDialog dialog = null;

	public static synchronized int getProgressStatus()
	{
		return progressStatus;
	}

	public static void setProgressStatus(int status)
	{
		SUMProgressDialog toClose = null;
		synchronized (SUMClientUtil.class)
		{
			progressStatus = status;
			if (status == 106)
			{
				toClose = dialog;
				dialog = null;
			}
		}
		if (toClose != null)
		{
			final SUMProgressDialog d = toClose;
			onEdt(new Runnable()
			{
				public void run()
				{
					d.setVisible(false);
					d.close();
				}
			});
		}
	}

	public static synchronized int getDownloadStatus()
	{
		return downloadStatus;
	}

	public static synchronized void setDownloadStatus(int status)
	{
		downloadStatus = status;
	}

	public static synchronized int getExitStatus()
	{
		return exitStatus;
	}

	public static synchronized void setExitStatus(int status)
	{
		exitStatus = status;
	}

	/** Whether what was applied must be taken back. */
	public static synchronized boolean isRevert()
	{
		return revert;
	}

	public static synchronized void setRevert(boolean value)
	{
		revert = value;
	}

	/** Whether Cancel is offered in the progress dialog. */
	public static void setCancelOperation(boolean enable)
	{
		SUMProgressDialog d = getDialog(false);
		if (d != null)
		{
			d.setCancelEnabled(enable);
		}
	}

	public static void setDownloadFileDetails(String fileName, String path, long fileSize, int bufferSize)
	{
		SUMProgressDialog d = getDialog(true);
		if (d != null)
		{
			d.updateFileLabel(SUMUtil.getString("Downloading") + " " + fileName);
			d.displayDownLoadStatus(amount(0, fileSize), 0, true);
		}
	}

	public static void setDownloadAmount(long downloaded, long fileSize)
	{
		SUMProgressDialog d = getDialog(false);
		if (d != null)
		{
			int percent = fileSize > 0 ? (int) (downloaded * 100 / fileSize) : 100;
			d.displayDownLoadStatus(amount(downloaded, fileSize), percent, true);
		}
	}

	private static String amount(long downloaded, long fileSize)
	{
		return downloaded + " " + SUMUtil.getString("of") + " " + fileSize + " " + SUMUtil.getString("bytes");
	}

	public static void deleteInstallTmpFile()
	{
		new File(SUMUtil.getSUMHome() + File.separator + "Patch" + File.separator + "insdet.tmp").delete();
	}

	public static void deleteRevertTmpFile()
	{
		new File(SUMUtil.getSUMHome() + File.separator + "Patch" + File.separator + "revdet.tmp").delete();
	}

	public static void showError(String message, String title)
	{
		SUMLogManager.fail(SUMUtil.getString(title) + ": " + SUMUtil.getString(message));
		ask(message, null, title, JOptionPane.ERROR_MESSAGE, new String[] {"OK"});
	}

	public static void showMessage(String message, String details, String title)
	{
		SUMLogManager.log(SUMUtil.getString(title) + ": " + SUMUtil.getString(message));
		ask(message, details, title, JOptionPane.INFORMATION_MESSAGE, new String[] {"OK"});
	}

	public static int confirmMessage(String message, String details, String title, int type)
	{
		if (type == 400)
		{
			ask(message, details, title, JOptionPane.WARNING_MESSAGE, new String[] {"OK"});
			return 402;
		}
		return ask(message, details, title, JOptionPane.QUESTION_MESSAGE, new String[] {"Yes", "No"}) == 0 ? 402 : 403;
	}

	/**
	 * Shows the message with the given buttons, and a Details button while there are details;
	 * returns the index of the button chosen, or -1 when the dialog was closed or cannot be shown.
	 */
	private static int ask(String message, String details, String title, final int messageType, String[] buttons)
	{
		if (GraphicsEnvironment.isHeadless())
		{
			return -1;
		}
		final String msg = SUMUtil.getString(message);
		final String ttl = SUMUtil.getString(title);
		final boolean hasDetails = details != null && details.length() > 0;
		final String[] options = new String[buttons.length + (hasDetails ? 1 : 0)];
		for (int i = 0; i < buttons.length; i++)
		{
			options[i] = SUMUtil.getString(buttons[i]);
		}
		if (hasDetails)
		{
			options[buttons.length] = SUMUtil.getString("Details");
		}
		final JScrollPane detailPane = new JScrollPane(new JTextArea(details));
		detailPane.setPreferredSize(new Dimension(450, 200));
		final int[] answer = {-1};
		onEdt(new Runnable()
		{
			public void run()
			{
				while (true)
				{
					answer[0] = JOptionPane.showOptionDialog(dialog, msg, ttl, JOptionPane.DEFAULT_OPTION, messageType, null, options, options[0]);
					if (!hasDetails || answer[0] != options.length - 1)
					{
						return;
					}
					JOptionPane.showMessageDialog(dialog, detailPane, ttl, JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		return answer[0];
	}

	private static SUMProgressDialog getDialog(boolean open)
	{
		synchronized (SUMClientUtil.class)
		{
			if (dialog != null || !open || GraphicsEnvironment.isHeadless())
			{
				return dialog;
			}
		}
		final SUMProgressDialog[] created = new SUMProgressDialog[1];
		onEdt(new Runnable()
		{
			public void run()
			{
				created[0] = SUMProgressDialog.getInstance();
				created[0].setVisible(true);
			}
		});
		synchronized (SUMClientUtil.class)
		{
			dialog = created[0];
			return dialog;
		}
	}

	private static void onEdt(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(r);
		}
		catch (Exception e)
		{
			SUMLogManager.fail("Unable to show the update manager's dialog", e);
		}
	}
}
