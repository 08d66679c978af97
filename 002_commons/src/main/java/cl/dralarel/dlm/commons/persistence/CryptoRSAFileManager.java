package cl.dralarel.dlm.commons.persistence;

import cl.dralarel.dlm.commons.crypto.ObjectCipherRSA;
import cl.dralarel.dlm.commons.data.DLMData;
import cl.dralarel.dlm.commons.data.DataStringBuffer;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CryptoRSAFileManager {

  private PersisterDataStringBuffer persister;
  BigInteger bigNumberBigInt = new BigInteger("231D", 16);
  BigInteger publicKeyBigInt = new BigInteger("C57", 16);
  BigInteger privateKeyBigInt = new BigInteger("27", 16);

  // Constructors
  /**
   * Create a new instance of CryptoRSAFileManager
   */
  public CryptoRSAFileManager() {
    persister = new PersisterDataStringBuffer();
  }

  // Methods
  /**
   * Append and encrypt data to a specific file.
   * 
   * @param data data to write in file
   * @param file file or folder where data is saved
   * @throws IOException
   */
  public void appendToEncriptedFile(DLMData data, File file) throws IOException {
    String[] encryptedData = ObjectCipherRSA.encryptString(data, bigNumberBigInt, publicKeyBigInt);
    DataStringBuffer dataByteBuffer = new DataStringBuffer(encryptedData);
    persister.appendObjectToFile(dataByteBuffer, file);
  }

  /**
   * Gets a DLMData list from the specific folder.
   * 
   * @param file folder where file is saved
   * @return DLMData list
   * @throws ClassNotFoundException
   * @throws EOFException
   * @throws IOException
   */
  public List getDataFromFile(File file) throws ClassNotFoundException, EOFException, IOException {
    List dataList = new ArrayList();
    // get list of DataStringBuffer objects
    List DataStringBufferList = persister.fileToObjects(file);
    Iterator iterator = DataStringBufferList.iterator();
    try {
      // decrypt and convert to DLMData
      while (iterator.hasNext()) {
        DataStringBuffer dataStringBuffer = (DataStringBuffer) iterator.next();
        dataList.add((DLMData) ObjectCipherRSA.decryptString(dataStringBuffer.getData(),
            bigNumberBigInt, privateKeyBigInt));
      }
    } catch (EOFException e) {
      e.printStackTrace();
    }
    return dataList;
  }

}
