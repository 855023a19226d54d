/*
 * Keeps a short list of saved login accounts in an encoded JSON file under the app cache
 * directory, with the most-used entry first. Reads go through readContent, which decodes the file
 * with TextCoder, and then through UserListParser. Writes serialise the list with toJson and
 * re-encode it in writeContent. The mutating methods lock both the instance and the shared
 * filePath string, and addUser also copies the name and password into UserStore.
 */
package app.sdk.util;

import android.content.Context;

import app.sdk.core.util.codec.TextCoder;
import com.cybenia.user.AccountRecord;
import com.cybenia.user.UserInfo;
import com.cybenia.user.AccountRecordList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class UserStorage {

    private static volatile UserStorage instance = null;
    /**
     * Static and set by the constructor, which runs once; all file access and the inner locks use
     * this value.
     */
    private static String filePath = "";


    private UserStorage(Context context) {
        filePath = getFilePath(context);
    }

    /**
     * Double-checked locking on a volatile field. The context is used only on the first call, and
     * contexts passed on later calls are ignored.
     */
    public static UserStorage getInstance(Context context) {
        try {
            if (instance == null) {
                synchronized (UserStorage.class) {
                    if (instance == null) {
                        instance = new UserStorage(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return instance;
        }
        return instance;
    }

    private String readContent() {
        String content = "";
        File userFile = null;
        BufferedReader br = null;
        String strLine = null;
        try {
            userFile = new File(filePath);
            if (!userFile.exists()) {
                return "";
            }
            if (!userFile.isFile()) {
                return "";
            }
            br = new BufferedReader(new FileReader(userFile));
            while ((strLine = br.readLine()) != null) {
                // Lines are joined without line breaks before decoding, so only the line contents
                // reach the decoder.
                content += strLine;
            }
            br.close();

            TextCoder textCoder = new TextCoder();
            content = textCoder.decode(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    private void writeContent(String content) {

        File userFile = null;
        try {
            userFile = new File(filePath);
            // Keeps everything up to and including the last slash, e.g. the
            // ".../Android/data/ald/" directory for the user file, which is created if absent.
            String dirPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            File dirs = new File(dirPath);
            if (!dirs.exists() || !dirs.isDirectory()) {
                dirs.mkdirs();
            }
            if (!userFile.exists() || !userFile.isFile()) {
                userFile.createNewFile();
            }

            // false means overwrite, so each write replaces the whole file.
            FileWriter fw = new FileWriter(userFile, false);

            TextCoder textCoder = new TextCoder();
            String str = textCoder.encode(content);

            fw.write(str);
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getFilePath(Context context) {
        return context.getCacheDir() + "/Android/data/ald/" + "USER.DAT";
    }

    public synchronized void addUser(AccountRecord user, Context context) {
        if (user == null) {
            return;
        }
        try {
            UserInfo info = new UserInfo();
            info.setUserName(user.getUserName());
            info.setPassword(user.getPassword());

            UserStore.saveUser(context, info);
            synchronized (filePath) {
                String content = readContent();
                AccountRecordList userList = UserListParser.parseUserList(content);
                ArrayList<AccountRecord> tempUser = new ArrayList<AccountRecord>();
                // With no stored list, the new user becomes the only entry, with a count of 1.
                if (userList == null || userList.getUsers().size() == 0) {
                    userList = new AccountRecordList();
                    user.setTimes(Long.valueOf(1));
                    tempUser.add(user);
                } else {
                    // Finds the entry with the largest count; on a tie the earliest entry is kept.
                    long recentTime = userList.getUsers().get(0).getTimes();
                    AccountRecord recentUser = userList.getUsers().get(0);
                    for (int i = 1; i < userList.getUsers().size(); i++) {
                        if (userList.getUsers().get(i).getTimes() > recentTime) {
                            recentTime = userList.getUsers().get(i).getTimes();
                            recentUser = userList.getUsers().get(i);
                        }
                    }

                    // If even the top count is 0, the new user takes the first slot instead.
                    if (recentTime == 0) {
                        recentUser = user;
                    }

                    boolean isExist = false;
                    if (recentUser.getUserName().equals(user.getUserName())) {
                        isExist = true;
                        // When the new user is the top entry, its stored count rises by one and
                        // that stored record is kept.
                        recentUser.setTimes(recentUser.getTimes() + 1);
                    }
                    tempUser.add(recentUser);

                    // added counts the entries after the first slot. The loop stops once added
                    // exceeds maxSize, so the list holds at most five entries: the first slot plus
                    // four more.
                    int maxSize = 3;
                    int added = 0;
                    if (!isExist) {
                        tempUser.add(user);
                        added = 1;
                    }


                    String name = null;
                    AccountRecord record = null;
                    for (int i = 0; i < userList.getUsers().size(); i++) {
                        if (added > maxSize) {
                            break;
                        }

                        name = userList.getUsers().get(i).getUserName();
                        if (recentUser.getUserName().equals(name)) {
                            continue;
                        }
                        record = userList.getUsers().get(i);

                        // A stored entry with the new user's name is dropped, and its count plus
                        // one moves onto the user object already placed in tempUser. Example: with
                        // stored A(5), B(2), C(7), adding B gives C(7), B(3), A(5).
                        if (user.getUserName().equals(name)) {
                            user.setTimes(Long.valueOf(record.getTimes() + 1));
                            continue;
                        }
                        tempUser.add(userList.getUsers().get(i));
                        added++;
                    }
                }

                userList.setUsers(tempUser);
                writeContent(userList.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void removeUser(AccountRecord user, Context context) {
        if (user == null) {
            return;
        }
        try {
            synchronized (filePath) {
                String content = readContent();
                AccountRecordList userList = UserListParser.parseUserList(content);
                if (userList == null || userList.getUsers().size() == 0) {
                    return;
                } else {
                    // The file is rewritten after each matching removal.
                    for (int i = 0; i < userList.getUsers().size(); i++) {
                        if (user.getUserName().equals(userList.getUsers().get(i).getUserName())) {
                            userList.getUsers().remove(i);
                            writeContent(userList.toJson());
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no list can be parsed. This method takes only the filePath lock, not the
     * instance lock.
     */
    public ArrayList<AccountRecord> getUsers() {
        try {
            synchronized (filePath) {
                String content = readContent();
                AccountRecordList userList = UserListParser.parseUserList(content);
                if (userList == null) {
                    return null;
                }
                return userList.getUsers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
